/*
 * Parses the submit-order reply into one DataBean tagged 详情. The technician and goods sections are
 * merged into a single Serve, while the address, invoice and insurance sections each fill their
 * own bean. A 200 reply ends in onSuccess and a 404 in onError with the server message. A parse
 * error or a failed request ends in onFailure, and any other status makes no listener call.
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

//提交订单
open class ServeOrderCallback(
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    c: Context,
    showDialog: Boolean,
    msg: String
) : StringDialogCallback(c, showDialog, msg) {

    /**
     * Builds the order confirmation from the technician, goods, address, invoice and insurance
     * sections. All five must be present, because each getString throws and the whole reply is
     * discarded with onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-提交订单", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "详情"

                // Fields from jishi_info and goods_info go into the same Serve. No field is
                // written by both sections, so the order of the two blocks does not change the
                // result.
                val service_bean = DataBean.Serve()
                val jishi_object = JSONObject(obj.getString("jishi_info"))
                service_bean.js_id = jishi_object.getString("js_id")
                service_bean.face = jishi_object.getString("face")
                service_bean.name = jishi_object.getString("name")
                service_bean.shop_name = jishi_object.getString("shop_name")
                service_bean.shop_level = jishi_object.getString("shop_level")
                service_bean.count_order = jishi_object.getString("count_order")
                service_bean.level_img = jishi_object.getString("level_img")
                // The reply key count_fuwu fills count_fw here, while ServeXqCallback reads a key
                // named count_fw.
                service_bean.count_fw = jishi_object.getString("count_fuwu")
                val goods_object = JSONObject(obj.getString("goods_info"))
                service_bean.photo = goods_object.getString("photo")
                service_bean.title = goods_object.getString("title")
                service_bean.type = goods_object.getString("type")
                service_bean.price = goods_object.getString("price")
                // The goods key nums fills the num field.
                service_bean.num = goods_object.getString("nums")
                dataBean.serve = service_bean

                val address = DataBean.Addr()
                val add_object = JSONObject(obj.getString("addr_info"))
                address.addr_id = add_object.getString("addr_id")
                address.name = add_object.getString("name")
                address.mobile = add_object.getString("mobile")
                address.prov = add_object.getString("prov")
                address.city = add_object.getString("city")
                address.area = add_object.getString("area")
                address.addr = add_object.getString("addr")
                dataBean.addr = address


                val invoice = DataBean.Invoice()
                val invoice_object = JSONObject(obj.getString("fapiao_details"))
                invoice.fp_id = invoice_object.getString("fp_id")
                // JSON keys are case-sensitive, so these capitalised names must match the reply
                // exactly or the whole order is discarded.
                invoice.invoice_rise = invoice_object.getString("Invoice_rise")
                invoice.duty_paragraph = invoice_object.getString("Duty_paragraph")
                invoice.email = invoice_object.getString("email")
                dataBean.invoice = invoice

                val insure = DataBean.Insure()
                val insure_object = JSONObject(obj.getString("toubao_details"))
                insure.tid = insure_object.getString("tid")
                insure.name = insure_object.getString("name")
                insure.id_card = insure_object.getString("id_card")
                dataBean.insure = insure



                // The listener is called only after all five sections parse, so it never receives
                // a partly filled bean.
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                // A 404 reply without msg throws here and ends in onFailure instead.
                onListener.onError("详情", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }

    }

    override fun onError(response: Response<String>) {
        // A failed request is reported with the same 详情 tag as a parse error.
        onListener.onFailure("详情")
    }
}
