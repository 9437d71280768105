/*
 * Turns a possibly null path into a File.
 */
package com.lordevia.customer.tools

import java.io.File

object FileUtils {
    /**
     * The File for path; a null path gives File(""), which does not exist.
     */
    @JvmStatic
    fun getFileByPath(path: String?): File {
        return File(path ?: "")
    }
}
