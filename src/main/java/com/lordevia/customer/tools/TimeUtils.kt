package com.lordevia.customer.tools

object TimeUtils {
    /**
     * Seconds as a countdown "HH：MM：SS" with full-width colons, e.g. 3725 gives "01：02：05".
     * Hours are not wrapped at 24; negative values count as 0.
     */
    @JvmStatic
    fun fotmatTime(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format("%02d：%02d：%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
