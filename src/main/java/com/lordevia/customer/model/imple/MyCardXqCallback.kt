/*
 * Turns the card detail reply into a DataBean of DataBean.Order entries for OngetDataListener.
 * Each list entry supplies only pay_time and num. "200" delivers the list, and "404" passes msg to
 * onError. JSON errors and transport errors end in onFailure under the same tag.
 */
package com.lordevia.customer.model.imple

import android.content.Context
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class MyCardXqCallback(
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        context1: Context,
        isShowDialog: Boolean,
        msg: String) : StringDialogCallback(context1, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-卡项-详情", response.body())
        try {
            val obj = JSONObject(response.body())
            when (obj.getString("status")) {
                //正确
                "200" -> {
                    val dataBean = DataBean()
                    // This type tag is the same label that MyCardCallback and MyAddrCallback use.
                    // On its own, it does not tell a listener which request answered.
                    dataBean.type = "列表"
                    val list = ArrayList<DataBean.Order>()
                    // An empty list still succeeds. A missing "list" key ends in the catch, which
                    // reports a failure.
                    val jsonArray = JSONArray(obj.getString("list"))
                    for (i in 0 until jsonArray.length()) {
                        val data = DataBean.Order()
                        // Each entry is parsed again from its text. An entry that is not an
                        // object, or that lacks pay_time or num, drops the whole list for
                        // onFailure.
                        val json = JSONObject(jsonArray.get(i).toString())
                        data.pay_time = json.getString("pay_time")
                        data.num = json.getString("num")
                        list.add(data)
                    }
                    dataBean.orderList = list
                    onListener.onSuccess(dataBean)
                }
                //错误
                "404" -> onListener.onError("列表", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        // A transport error gives the same onFailure tag as a parse error, so the listener cannot
        // tell the two apart.
        onListener.onFailure("列表")
    }
}
