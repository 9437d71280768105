/*
 * Parses an order-detail response into a DataBean with three parts, an Order, an Addr and a
 * Technician, all filled from the single "order_details" object. OkGo hands the raw body to
 * onSuccess. The result then goes to OngetDataListener.onSuccess, the server msg goes to onError
 * for status "404", and a parse failure calls onFailure. onError maps a failed request to
 * onFailure. Every outcome carries the same type tag, which is also set on the DataBean.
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

open class OrderDetailCallback(val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-详情", response.body())
        try {
            var obj = JSONObject(response.body())
            // Only status "200" and "404" reach onSuccess or onError. Any other status ends the call
            // with no listener callback; a JSONException from a missing key or a malformed body
            // reaches onFailure.
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "详情"
                // order_details is read as a string and parsed again, so it may arrive either as a
                // nested object or as a string holding JSON text; any other value throws and ends
                // in onFailure.
                var jsonObject = JSONObject(obj.getString("order_details"))
                var order: DataBean.Order = DataBean.Order()
                order.fw_id = jsonObject.getString("fw_id")
                order.order_id = jsonObject.getString("order_id")
                order.sum_price = jsonObject.getString("sum_price")
                order.order_status = jsonObject.getString("order_status")
                order.fuwu_time = jsonObject.getString("fuwu_time")
                order.order_sn = jsonObject.getString("order_sn")
                order.pay_type = jsonObject.getString("pay_type")
                order.create_time = jsonObject.getString("create_time")
                order.code = jsonObject.getString("code")
                // getInt accepts a number or a numeric string, so 1700 and "1700" both work, but a
                // non-numeric timestamp throws and drops the whole detail.
                order.timestamp = jsonObject.getInt("timestamp")
                order.refuse_content = jsonObject.getString("refuse_content")
                order.content = jsonObject.getString("content")
                order.title = jsonObject.getString("title")
                order.photo = jsonObject.getString("photo")
                order.cancel_content = jsonObject.getString("cancel_content")
                // refund_price is the one order field read from the top-level response rather than
                // from order_details.
                order.refund_price = obj.getString("refund_price")
                order.price = jsonObject.getString("price")
                order.num = jsonObject.getString("num")
                databean.order = order
                // Address and technician fields come from the same flat order_details object as
                // the order fields, so every key read below must be present for the detail to
                // parse.
                var addr: DataBean.Addr = DataBean.Addr()
                addr.name = jsonObject.getString("name")
                addr.mobile = jsonObject.getString("mobile")
                addr.prov = jsonObject.getString("prov")
                addr.city = jsonObject.getString("city")
                addr.area = jsonObject.getString("area")
                addr.addr = jsonObject.getString("addr")
                addr.jd = jsonObject.getString("jd")
                addr.wd = jsonObject.getString("wd")
                databean.addr = addr
                var tech: DataBean.Technician = DataBean.Technician()
                tech.js_id = jsonObject.getString("js_id")
                tech.face = jsonObject.getString("face")
                // The technician's name is read from js_name because the plain name key in this
                // object already fills addr.name.
                tech.name = jsonObject.getString("js_name")
                tech.shop_name = jsonObject.getString("shop_name")
                tech.count_fuwu = jsonObject.getString("count_fuwu")
                tech.shop_id = jsonObject.getString("shop_id")
                tech.shop_level = jsonObject.getString("shop_level")
                tech.count_order = jsonObject.getString("count_order")
                tech.level_img = jsonObject.getString("level_img")
                databean.technician = tech
                // The listener is called only after all three parts are attached, so a missing key
                // anywhere yields onFailure and never a partial DataBean.
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("详情", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }
    }

    override fun onError(response: Response<String>) {
        // A failed request reaches the listener just like a parse failure, with the same tag and
        // no message.
        onListener.onFailure("详情")
    }
}
