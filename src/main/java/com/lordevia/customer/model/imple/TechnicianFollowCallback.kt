/*
 * Reports the reply to a follow or unfollow request to an OngetDataListener. On status "200" it
 * sends a bean tagged "关注" that carries the constructor's pos and the server's msg. On "404" it
 * forwards msg through onError, and any other status calls nothing. Parse errors and request
 * failures report "关注" through onFailure.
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
 * [class] 关注功能
 */
open class TechnicianFollowCallback(  pos: Int,  onListener: OngetDataListener,  context: Context, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private val pos: Int
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-关注（取消关注）", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "关注"
                // pos is taken from the constructor and returned unchanged, not read from the
                // body.
                bean.pos = pos
                // Success also requires msg; if it is missing, onFailure runs instead of
                // onSuccess.
                bean.msg = obj.getString("msg")
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("关注", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("关注")
        }
    }

    override fun onError(response: Response<String>) {
        // No body is parsed here, so pos is not reported on this path.
        onListener.onFailure("关注")
    }

    init {
        this.pos = pos
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
