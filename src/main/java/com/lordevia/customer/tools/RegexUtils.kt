/*
 * Validates phone-number input.
 */
package com.lordevia.customer.tools

object RegexUtils {
    /**
     * Matched against the whole input: "13812345678" passes, "12812345678" fails on its second
     * digit, and a 12-digit number fails on length.
     */
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /**
     * True for an 11-digit mainland mobile number: "1", then 3-9, then nine digits.
     */
    @JvmStatic
    fun isMobileExact(s: CharSequence?): Boolean {
        return s != null && MOBILE.matches(s)
    }
}
