/*
 * Handles a WeChat login response without storing anything. On status "200" the token goes into
 * the bean's state field, user_id into text and the server msg into msg, and the bean goes to the
 * OngetDataListener under "微信登录". Status "404" forwards msg to onError, and other statuses notify
 * nothing. Transport and parse errors go to onFailure.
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
 * 微信登录
 */
open class LoginWechatCallback(
    private val onListener: OngetDataListener, private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) :
    StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        // 响应中含有 token，只记录状态码
        LogUtils.e("登录-微信", response.code().toString())
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "微信登录"
                dataBean.state = jsonObject.getString("token")
                // When token is "0", user_id is never read, so text stays unset and a body without
                // user_id still succeeds. Any other token requires user_id.
                if (jsonObject.getString("token") != "0") {
                    dataBean.text = jsonObject.getString("user_id")
                }
                // msg is read after the token branch, so a 200 body without msg fails even though
                // state was already set on the discarded bean.
                dataBean.msg = jsonObject.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                onListener.onError("微信登录", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            // A missing token or malformed body reaches onFailure.
            e.printStackTrace()
            onListener.onFailure("微信登录")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("微信登录")
    }
}
