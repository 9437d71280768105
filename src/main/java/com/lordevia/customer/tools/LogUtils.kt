/*
 * Writes error-level entries to logcat.
 */
package com.lordevia.customer.tools

import android.util.Log

/**
 * Error-level logging for the whole app. Static for the Java callers in JPush/.
 */
object LogUtils {
    /**
     * A null message (for example an absent bundle value) is logged as "null".
     */
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        // Log.e throws on a null message, hence the fallback.
        Log.e(tag, msg ?: "null")
    }
}
