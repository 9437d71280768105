/*
 * Lets a request show progress without each caller managing a dialog. The constructor decides once
 * whether a dialog may appear, onStart creates it and onFinish removes it. Only one dialog is
 * tracked at a time.
 */
package com.lordevia.customer.callback

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.base.Request

/**
 * An OkGo string callback that, when isShow is true and context is an Activity, shows a loading
 * dialog with msg while the request runs: shown in onStart, dismissed in onFinish. Subclasses
 * handle onSuccess and onError.
 */
abstract class StringDialogCallback(context: Context?, isShow: Boolean, msg: String?) : StringCallback() {
    /**
     * Any other Context, such as the application context, cannot host a dialog, so it turns the
     * spinner off.
     */
    private val dialogActivity: Activity? = if (isShow && context is Activity) context else null
    private val dialogMsg: String? = msg
    private var loading: ProgressDialog? = null

    /** OkGo calls onStart and onFinish on the main thread. */
    override fun onStart(request: Request<String, out Request<*, *>>?) {
        val activity = dialogActivity ?: return
        val d = ProgressDialog(activity)
        d.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        d.setCanceledOnTouchOutside(false)
        d.setMessage(dialogMsg)
        d.show()
        // Kept so onFinish dismisses exactly the dialog this request showed.
        loading = d
    }

    override fun onFinish() {
        loading?.dismiss()
        // Cleared so a repeated onFinish does nothing.
        loading = null
    }
}
