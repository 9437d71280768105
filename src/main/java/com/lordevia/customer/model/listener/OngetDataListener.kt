/*
 * Receives the parsed DataBean, a bare failure tag, or a tag with the server's message.
 */
package com.lordevia.customer.model.listener

import com.lordevia.customer.bean.DataBean

interface OngetDataListener {
    fun onSuccess(data: DataBean)
    fun onFailure(type: String)
    fun onError(type: String, msg: String)
}
