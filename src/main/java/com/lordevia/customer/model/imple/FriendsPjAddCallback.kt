/*
 * Handles the reply to an add request. On "200" the listener gets a DataBean tagged "添加" with the
 * server msg and the count field in text. "404" forwards msg to onError, and bad JSON or a
 * transport error calls onFailure.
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

open class FriendsPjAddCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club-评论添加", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "添加"
                bean.msg = obj.getString("msg")
                // count is required. A reply without it throws JSONException and is reported as
                // onFailure even though its status was "200".
                bean.text = obj.getString("count")
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("添加", obj.getString("msg"))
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
