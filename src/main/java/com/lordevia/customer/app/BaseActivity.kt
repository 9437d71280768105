package com.lordevia.customer.app

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's activities. It adds nothing to AppCompatActivity: every screen declares
 * its own presenter, activity field and lifecycle code, so no member here may share their names.
 */
abstract class BaseActivity : AppCompatActivity()
