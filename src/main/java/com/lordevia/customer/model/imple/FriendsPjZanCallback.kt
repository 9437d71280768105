/*
 * Reports the reply to a Pj zan request to an OngetDataListener, tagged with the caller's type and
 * echoing pos and pos1. On "200" the bean also carries msg and the reply's count in text. "404"
 * forwards msg to onError, and a JSONException or transport error calls onFailure with the same
 * type.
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

open class FriendsPjZanCallback(private val type: String, private val pos: Int, private val pos1: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club-评论点赞", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = type
                bean.pos = pos
                bean.pos1 = pos1
                bean.msg = obj.getString("msg")
                // count is required. Without it, a "200" reply is reported as onFailure instead of
                // onSuccess.
                bean.text = obj.getString("count")

                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError(type, obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure(type)
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure(type)
    }
}
