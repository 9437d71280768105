/*
 * Parses the payment reply for the order fwId. The shape of data depends on payType: "1" expects
 * an object of WeChat payment parameters, and "2" a plain string stored in text. payType itself
 * becomes the DataBean's type and tags the onError and onFailure calls, so the listener tells the
 * channels apart by that value.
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

//支付
open class ServePayCallback(
    private val fwId: String,
    private val payType: String,
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    c: Context,
    showDialog: Boolean,
    msg: String
) : StringDialogCallback(c, showDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        // fwId is written straight in front of the body, with no separator.
        LogUtils.e("服务-支付订单", fwId + response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = payType
                // Any payType other than "1" or "2" reads nothing from data and reports only the
                // order id in state.
                if (payType == "1") {
                    val wechat_object = JSONObject(obj.getString("data"))
                    val wechat_bean = DataBean.Wechat()
                    wechat_bean.appid = wechat_object.getString("appid")
                    wechat_bean.noncestr = wechat_object.getString("noncestr")
                    // The reply key package is stored in the packageValue field.
                    wechat_bean.packageValue = wechat_object.getString("package")
                    wechat_bean.partnerid = wechat_object.getString("partnerid")
                    wechat_bean.prepayid = wechat_object.getString("prepayid")
                    wechat_bean.timestamp = wechat_object.getString("timestamp")
                    wechat_bean.sign = wechat_object.getString("sign")

                    dataBean.wechat= wechat_bean
                } else if (payType == "2") {
                    dataBean.text = obj.getString("data")

                }
                // order_id is read after the branch, so a reply without it fails even when data
                // parsed.
                dataBean.state = obj.getString("order_id")

                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                // A 404 reply without msg throws here and becomes onFailure.
                onListener.onError(payType, obj.getString("msg"))
            }


        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure(payType)
        }

    }

    override fun onError(response: Response<String>) {
        // A failed request and a parse error both reach the listener as onFailure(payType).
        onListener.onFailure(payType)
    }
}
