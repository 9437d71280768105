/*
 * Throttles taps across the whole app with one shared timestamp, so a tap on any guarded control
 * blocks taps on every other for 500 ms.
 */
package com.lordevia.customer.tools

import android.os.SystemClock

/**
 * Guards against repeated taps.
 */
object ClickUtils {
    private const val MIN_INTERVAL = 500L
    private var lastClick = -1L

    /**
     * True lets the click through; false means it came less than 500 ms after the last one that
     * was let through. The first click always passes.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime ignores changes to the wall clock. Example: a tap at 1000 passes, one at
        // 1300 is blocked, and one at 1500 passes.
        if (lastClick >= 0 && now - lastClick < MIN_INTERVAL) {
            return false
        }
        lastClick = now
        return true
    }
}
