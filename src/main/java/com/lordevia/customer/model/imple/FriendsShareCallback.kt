/*
 * Reports the reply to a share request for pos to an OngetDataListener under the tag "分享". A "200"
 * reply yields a DataBean with pos, msg and the num field in text. "404" passes msg to onError,
 * and a JSONException or transport error becomes onFailure.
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

open class FriendsShareCallback(private val pos: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club分享", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "分享"
                bean.pos = pos
                bean.msg = obj.getString("msg")
                // num is read with getString. If the reply lacks it, the call throws, so a
                // successful status still ends in onFailure.
                bean.text = obj.getString("num")
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("分享", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("分享")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("分享")
    }
}
