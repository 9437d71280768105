/*
 * Handles the response to clearing search history and reports it to an OngetDataListener under the
 * tag "清空". On status "200" the server msg is copied into a bean for onSuccess, and on "404" the
 * same msg goes to onError. Other statuses notify nothing. Transport errors and parse failures
 * both end in onFailure.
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

/**
 * 搜索 - 清空记录
 */
open class HistroyCleanCallback(
    private val onListener: OngetDataListener, private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) :
    StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("搜索-历史-清空", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "清空"
                // The success text comes from the server, so a 200 body without msg fails as a
                // whole instead of succeeding with no text.
                dataBean.msg = jsonObject.getString("msg")

                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                // A 404 body without msg throws here and is reported through onFailure instead of
                // onError.
                onListener.onError("清空", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            // A missing msg or a malformed body is printed and reported as a failure.
            e.printStackTrace()
            onListener.onFailure("清空")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("清空")
    }
}
