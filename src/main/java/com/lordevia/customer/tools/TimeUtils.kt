/*
 * Formats durations for countdown displays.
 */
package com.lordevia.customer.tools

object TimeUtils {
    /**
     * Seconds as a countdown "HH：MM：SS" with full-width colons, e.g. 3725 gives "01：02：05".
     * Hours are not wrapped at 24.
     */
    @JvmStatic
    fun fotmatTime(seconds: Long): String {
        // Minutes and seconds are remainders, so they stay between 0 and 59. Hours can pass two
        // digits: 360000 gives "100：00：00".
        return String.format("%02d：%02d：%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
