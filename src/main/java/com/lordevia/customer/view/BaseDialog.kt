/*
 * Builds a themed Dialog and sets its layout in the constructor, so findViewById works as soon as
 * it exists; a null context throws here.
 */
package com.lordevia.customer.view

import android.app.Dialog
import android.content.Context

/**
 * A Dialog with the given theme whose content is layoutResId, set at construction so callers can
 * look up its views at once.
 */
class BaseDialog(context: Context?, themeResId: Int, layoutResId: Int) : Dialog(context!!, themeResId) {
    init {
        setContentView(layoutResId)
    }
}
