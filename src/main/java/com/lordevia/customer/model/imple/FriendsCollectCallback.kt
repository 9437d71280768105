/*
 * Reports the result of a collect request for pos to an OngetDataListener, tagged "收藏". Status
 * "200" yields a DataBean carrying pos and the server msg. "404" passes msg to onError, and a
 * JSONException or transport error yields onFailure. Any other status calls no listener method.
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

open class FriendsCollectCallback(private val pos: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club收藏", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "收藏"
                // pos is neither sent nor checked here. It is copied from the constructor so the
                // listener gets back the position it supplied.
                bean.pos = pos
                bean.msg = obj.getString("msg")
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("收藏", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("收藏")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("收藏")
    }
}
