/*
 * Handles the server reply to an address add or edit request and turns it into one call on
 * OngetDataListener. onSuccess parses the body as JSON and branches on its status string. A "200"
 * status builds a DataBean that carries the server msg, and "404" passes msg to onError. Any JSON
 * error becomes onFailure, and a transport error reaches onFailure through onError. The address
 * values given at construction are only logged.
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

open class MyAddrAddCallback(
        private val addr_id: String,
        private val name: String,
        private val mobile: String,
        private val prov: String,
        private val city: String,
        private val area: String,
        private val jd: String,
        private val wd: String,
        private val is_default: String,
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        context1: Context,
        isShowDialog: Boolean,
        msg: String) : StringDialogCallback(context1, isShowDialog, msg) {


    override fun onSuccess(response: Response<String>) {
        // Joins the submitted values with commas in constructor order, so the log shows which
        // request this reply answers.
        LogUtils.e("地址-添加（编辑）",
                addr_id + "," + name + "," + mobile + "," + prov + "," +
                        city + "," + area + "," + jd + "," + wd + "," + is_default)
        LogUtils.e("地址-添加（编辑）", response.body())
        try {
            val obj = JSONObject(response.body())
            // getString turns a numeric status such as 200 into "200", so both forms match. A
            // status other than "200" or "404" reaches no listener method.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "添加"
                    // msg is required on success too. Without it the catch below takes the result
                    // and reports a failure.
                    bean.msg = obj.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("添加", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("添加")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }

}
