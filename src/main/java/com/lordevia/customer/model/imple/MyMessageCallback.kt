/*
 * Parses one page of notification messages into DataBean.Message entries for the listener. The
 * constructor's type is stamped onto every message and logged with the body, while each entry's
 * own type field goes to type1, so the two do not overwrite each other. page is echoed back for
 * the listener. A 404 goes to onError, and parse or request failures go to onFailure.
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

open class MyMessageCallback(private val type:String, private val page:String,private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-消息通知", "$type,${response.body()}")
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                data.type = "列表"
                // page is copied through without being parsed, so whatever string the caller
                // passed comes back as it is.
                data.page = page
                val list =ArrayList<DataBean.Message>()
                // list is read with getString and reparsed, so it may be a nested array or a
                // JSON-encoded array string.
                val jsonArray = JSONArray(jsonObject.getString("list"))
                // Each entry needs all seven keys; one missing key throws and discards the whole
                // page with a failure.
                for (i in 0 until jsonArray.length()){
                    val msg = DataBean.Message()
                    val json = JSONObject(jsonArray.get(i).toString())
                    msg.xid = json.getString("xid")
                    msg.title = json.getString("title")
                    msg.type = type
                    msg.type1 = json.getString("type")
                    msg.status = json.getString("status")
                    msg.desc = json.getString("desc")
                    msg.cid = json.getString("cid")
                    msg.url = json.getString("url")
                    list.add(msg)
                }
                // An empty list array still reaches onSuccess with an empty messageList.
                data.messageList = list
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                    onListener.onError("列表", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }

}
