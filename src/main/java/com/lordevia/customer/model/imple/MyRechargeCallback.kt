/*
 * Parses the response of a recharge request whose body depends on payType. For payType "1" the
 * seven payment fields of the data object are copied into data.wechat, and for "2" the data value
 * is kept as a string in data.text. Any other payType reads neither. The payType string is also
 * the type tag on every listener call, so the listener branches on the payment method rather than
 * on a fixed label.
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

open class MyRechargeCallback(private val payType:String,private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-谜币充值", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                data.type = payType
                if (payType == "1"){
                    // data goes through getString and is reparsed, so it may be a nested object or
                    // a JSON-encoded string. If any of the seven keys is missing, parsing ends
                    // with onFailure.
                    val json = JSONObject(jsonObject.getString("data"))
                    val wx = DataBean.Wechat()
                    wx.appid = json.getString("appid")
                    wx.noncestr = json.getString("noncestr")
                    // The key package is stored in packageValue because package is a Kotlin
                    // keyword.
                    wx.packageValue = json.getString("package")
                    wx.partnerid = json.getString("partnerid")
                    wx.prepayid = json.getString("prepayid")
                    wx.timestamp = json.getString("timestamp")
                    wx.sign = json.getString("sign")
                    data.wechat = wx
                }else if (payType == "2"){
                    data.text =  jsonObject.getString("data")
                }
                // order_id is required for every payType. If it is absent, getString throws and the
                // listener gets onFailure, even after the payment fields parsed.
                data.state = jsonObject.getString("order_id")
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                    // The error carries payType as its type, matching the success and failure
                    // calls for the same request.
                    onListener.onError(payType, jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure(payType)
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure(payType)
    }

}
