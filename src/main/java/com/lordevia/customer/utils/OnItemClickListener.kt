/*
 * Callback for item clicks, passing a type tag and the item's position.
 */
package com.lordevia.customer.utils

interface OnItemClickListener {
    fun onItemClick(type: String, position: Int)
}
