/*
 * Parses the detail shown before submitting a card order and hands it to OngetDataListener as one
 * DataBean. A "200" reply fills three parts: a DataBean.Serve built from the shop_info and
 * goods_info objects, a DataBean.Addr from addr, and a DataBean.Insure from Insurance. "404"
 * forwards the server msg to onError. A JSON error and a transport error both reach onFailure.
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

open class MyCardOrderCallback(private val onListener: OngetDataListener,
                          private val context: Context,
                          private val isPop: Boolean,
                          context1: Context,
                          isShowDialog: Boolean,
                          msg: String) : StringDialogCallback(context1, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-卡项-提交订单展示", response.body())
        try {
            val obj = JSONObject(response.body())
            // Status values other than "200" and "404" lead to no listener call.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "详情"
                    val serve = DataBean.Serve()
                    // Each nested object is read as text and parsed again. All four objects and
                    // all their keys are required; any gap throws and the listener gets
                    // onFailure.
                    val shopInfo = JSONObject(obj.getString("shop_info"))
                    // The parts are set on the bean in turn, but onSuccess is called last. A
                    // failure partway through therefore never delivers a partly filled bean.
                    serve.js_id = shopInfo.getString("js_id")
                    serve.face = shopInfo.getString("face")
                    serve.name = shopInfo.getString("name")
                    serve.shop_name = shopInfo.getString("shop_name")
                    serve.shop_level = shopInfo.getString("shop_level")
                    serve.count_order = shopInfo.getString("count_order")
                    serve.level_img = shopInfo.getString("level_img")
                    // The reply key is count_fuwu, while the field is count_fw. A rename on either
                    // side must keep this pairing.
                    serve.count_fw = shopInfo.getString("count_fuwu")
                    val goodsInfo = JSONObject(obj.getString("goods_info"))
                    serve.photo = goodsInfo.getString("photo")
                    serve.title = goodsInfo.getString("title")
                    serve.sy_num = goodsInfo.getString("sy_num")
                    bean.serve = serve
                    val addr = DataBean.Addr()
                    val addrInfo = JSONObject(obj.getString("addr"))
                    // Only seven address keys are read here. jd, wd and is_default, which the
                    // address list reads, are not set on this Addr.
                    addr.addr_id = addrInfo.getString("addr_id")
                    addr.name = addrInfo.getString("name")
                    addr.mobile = addrInfo.getString("mobile")
                    addr.prov = addrInfo.getString("prov")
                    addr.city = addrInfo.getString("city")
                    addr.area = addrInfo.getString("area")
                    addr.addr = addrInfo.getString("addr")
                    bean.addr = addr
                    val insure = DataBean.Insure()
                    // The key is spelled with a capital I. A reply that uses lower-case
                    // "insurance" would throw and end in onFailure.
                    val insurance = JSONObject(obj.getString("Insurance"))
                    insure.tid = insurance.getString("tid")
                    insure.name = insurance.getString("name")
                    insure.id_card = insurance.getString("id_card")
                    bean.insure = insure
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("详情", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }

}
