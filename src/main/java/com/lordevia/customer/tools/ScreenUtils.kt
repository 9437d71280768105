/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    /**
     * dp to pixels, rounded; for example 8 dp at density 3 gives 24.
     */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        // A null context falls back to the system resources, which still report display metrics.
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 1.5 is 2.25,
        // plus 0.5 gives 2.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Screen width in pixels.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        // widthPixels follows the current orientation, so it changes when the screen rotates.
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }
}
