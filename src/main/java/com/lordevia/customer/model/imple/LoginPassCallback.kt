/*
 * Handles a password-login response. On status "200" it stores token, user_id and an is_login flag
 * of "1" through SpUtils, in that order, then reports success with a fixed local message rather
 * than the server's. Status "404" forwards the server msg to onError under the tag "登录", and other
 * statuses notify nothing. Transport or parse errors go to onFailure.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lordevia.customer.tools.SpUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 登录
 */
open class LoginPassCallback(
    private val onListener: OngetDataListener, private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) :
    StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        // 响应中含有 token，只记录状态码
        LogUtils.e("登录", response.code().toString())
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "登录"
                dataBean.msg = "登录成功"
                // If user_id is missing, the token has already been saved, but is_login stays
                // unset and the listener gets onFailure.
                SpUtils.getInstance().save("token", jsonObject.getString("token"))
                SpUtils.getInstance().save("user_id", jsonObject.getString("user_id"))
                // This call sets the flag only after both token and user_id have been saved.
                SpUtils.getInstance().save("is_login", "1")
                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                // A 404 body without msg throws and is reported through onFailure instead.
                onListener.onError("登录", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("登录")
        }
    }

    override fun onError(response: Response<String>) {
        // HTTP and network errors carry the same tag as parse failures, so the listener sees one
        // kind of failure for both.
        onListener.onFailure("登录")
    }
}
