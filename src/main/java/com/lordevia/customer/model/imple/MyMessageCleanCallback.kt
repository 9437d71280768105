/*
 * Turns the response of a request that clears read messages into listener calls. On a 200 the
 * server message goes to onSuccess in a DataBean, on a 404 it goes to onError, and a request
 * failure or unparsable body goes to onFailure.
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

open class MyMessageCleanCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-消息通知-删除已读", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Status values other than "200" and "404" trigger no listener call; unparsable
            // bodies trigger onFailure.
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                // Only type and msg are set, so the DataBean carries no position or id for this
                // request.
                data.type = "删除"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("删除", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }

    }

    /**
     * Request errors share onFailure with parse errors.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }

}
