/*
 * A view callback contract: show a typed toast message, or receive a DataBean on success.
 */
package com.lordevia.customer.views

import com.lordevia.customer.bean.DataBean

interface Views {
    fun showToast(type: String, msg: String)
    fun onSuccess(data: DataBean)
}
