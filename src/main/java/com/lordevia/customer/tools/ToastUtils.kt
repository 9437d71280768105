/*
 * Shows toasts from any thread, falling back to a stored application context.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts that may be requested from any thread and with a context that is already gone.
 */
object ToastUtils {
    /**
     * Null until init runs; before that, a null caller context means no toast.
     */
    private var appContext: Context? = null

    /**
     * Gives the fallback application context, used when a caller passes null. Called by the
     * Application.
     */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Shows msg through the application context, on the main thread.
     */
    @JvmStatic
    fun showShortToastSafe(context: Context?, msg: String?) {
        // Uses the caller's context only through its application context, so a toast never holds
        // an activity. With neither context, nothing is shown.
        val ctx = context?.applicationContext ?: appContext ?: return
        // On the main thread the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
        } else {
            // Toasts need a thread with a Looper, so other threads post to the main looper. A new
            // Handler per call is enough, since nothing keeps it.
            Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
