/*
 * Turns the response of an invoice add request into listener calls. onSuccess parses the status
 * and message into a DataBean or an error, and onError turns any request failure into onFailure.
 * The dialog arguments go unchanged to StringDialogCallback.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

open class MyInvoiceAddCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("发票-添加", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Statuses other than "200" and "404" reach neither onSuccess nor onError; malformed
            // JSON reaches onFailure.
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                // The same type string is used for success, error and failure, so the listener
                // matches all three outcomes of this request by it.
                data.type = "添加"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("添加", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("添加")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }

}
