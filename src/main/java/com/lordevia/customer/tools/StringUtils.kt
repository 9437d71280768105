/*
 * Tests strings for having no visible content.
 */
package com.lordevia.customer.tools

object StringUtils {
    /**
     * True for null, empty and whitespace-only strings.
     */
    @JvmStatic
    fun isSpace(s: String?): Boolean {
        // isBlank uses Kotlin's whitespace test, which also counts full-width spaces.
        return s == null || s.isBlank()
    }
}
