package com.lordevia.customer.app

import android.app.Application
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.ToastUtils

/**
 * Gives the settings and toast helpers the application context before any screen runs.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SpUtils.init(this)
        ToastUtils.init(this)
    }
}
