/*
 * Handles the reply to setting a default address, with every outcome tagged with the same label. A
 * "200" status sends a DataBean with the server msg to the listener's onSuccess, and "404" sends
 * that msg to onError. JSON errors and transport errors become onFailure.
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

open class MyAddrDefaultCallback(private val onListener: OngetDataListener,
                            private val context: Context,
                            private val isPop: Boolean,
                            context1: Context,
                            isShowDialog: Boolean,
                            msg: String) : StringDialogCallback(context1, isShowDialog, msg) {


    override fun onSuccess(response: Response<String>) {
        LogUtils.e("地址-默认", response.body())
        try {
            val obj = JSONObject(response.body())
            // Other status values fall through the when, and no listener method runs.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "默认"
                    // A "200" reply without msg throws before onSuccess, so the listener gets
                    // onFailure.
                    bean.msg = obj.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("默认", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("默认")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("默认")
    }

}
