/*
 * Reads the reply to an address delete request and reports it on OngetDataListener. On "200" it
 * returns a DataBean carrying the server msg and the pos given at construction. "404" forwards msg
 * to onError, and parse or transport errors become onFailure.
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

open class MyAddrDeleteCallback(
        private val addr_id: String,
        private val pos: Int,
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        context1: Context,
        isShowDialog: Boolean,
        msg: String) : StringDialogCallback(context1, isShowDialog, msg) {


    override fun onSuccess(response: Response<String>) {
        LogUtils.e("地址-删除", addr_id)
        LogUtils.e("地址-删除", response.body())
        try {
            val obj = JSONObject(response.body())
            // Only "200" and "404" are handled. Any other status calls no listener method.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "删除"
                    // pos is passed back unchanged and is not taken from the reply. It lets the
                    // listener match the result to the entry the request was made for.
                    bean.pos = pos
                    // msg is required here. Without it, the success is reported as onFailure.
                    bean.msg = obj.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("删除", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }


}
