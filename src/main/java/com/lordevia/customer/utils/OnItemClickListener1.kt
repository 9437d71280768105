/*
 * Same callback as OnItemClickListener, with a second position index passed alongside.
 */
package com.lordevia.customer.utils

interface OnItemClickListener1 {
    fun onItemClick(type: String, position: Int , position1:Int)
}
