/*
 * Reads and writes the system clipboard through ClipboardManager.
 */
package com.lordevia.customer.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /**
     * Puts text on the system clipboard as plain text.
     */
    @JvmStatic
    fun copyText(context: Context, text: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip's label; the content is the text argument.
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * The clipboard's first item as text, or "" when the clipboard is empty.
     */
    @JvmStatic
    fun getText(context: Context): CharSequence {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = cm.primaryClip
        if (clip != null && clip.itemCount > 0) {
            // coerceToText also turns URI and intent items into text, so a non-text clip still
            // yields a string.
            return clip.getItemAt(0).coerceToText(context) ?: ""
        }
        return ""
    }
}
