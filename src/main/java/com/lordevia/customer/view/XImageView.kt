package com.lordevia.customer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The app's picture view in layouts; behaves as a plain ImageView.
 */
class XImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr)
