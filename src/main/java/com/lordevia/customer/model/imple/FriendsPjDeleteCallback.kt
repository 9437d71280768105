/*
 * Reports the reply to a Pj delete request to an OngetDataListener, echoing the caller's type, pos
 * and pos1 in the DataBean. The caller's type is the tag for every outcome: "200" goes to
 * onSuccess with msg, and "404" goes to onError with msg. A JSONException or transport error goes
 * to onFailure.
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
 * pos and pos1 play no part in reading the reply. They are copied into the bean on success so the
 * listener gets back both positions it passed in.
 */
open class FriendsPjDeleteCallback(private val type: String, private val pos: Int, private val pos1: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club-评论删除", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = type
                bean.pos = pos
                bean.pos1 = pos1
                bean.msg = obj.getString("msg")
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
