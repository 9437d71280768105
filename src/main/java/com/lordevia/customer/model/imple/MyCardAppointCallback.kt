/*
 * Handles the reply to booking a card item now. "200" sends a DataBean holding the server msg to
 * onSuccess, and "404" sends msg to onError. A body that cannot be read as JSON ends in onFailure,
 * and so does a transport error through onError.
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

open class MyCardAppointCallback(
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        context1: Context,
        isShowDialog: Boolean,
        msg: String) : StringDialogCallback(context1, isShowDialog, msg) {


    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-卡项-立即预约", response.body())
        try {
            val obj = JSONObject(response.body())
            // A status outside "200" and "404" triggers no listener call.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "预约"
                    // If msg is absent on "200", the catch below ends the call with onFailure.
                    bean.msg = obj.getString("msg")
                    onListener.onSuccess(bean)

                }
                "404" -> onListener.onError("预约", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("预约")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("预约")
    }

}
