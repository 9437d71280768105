/*
 * Reports the result of a request on a single service item. On status "200" it returns a DataBean
 * carrying the position given to the constructor and the server's msg. Status "404" forwards msg
 * to onError, and JSON or request failures call onFailure.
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

open class ServeCollectCallback(val pos: Int, val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-收藏（取消收藏）", response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "收藏"
                // pos is only echoed back and never read here, so its meaning is set by whoever
                // constructs the callback.
                databean.pos = pos
                // msg comes from the server rather than a fixed text, so a body without it fails
                // with onFailure even when status is "200".
                databean.msg = obj.getString("msg")
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("收藏",obj.getString("msg"))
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
