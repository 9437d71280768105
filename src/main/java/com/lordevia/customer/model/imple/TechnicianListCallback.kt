/*
 * Parses one page of technicians into DataBean.Technician items and reports it to an
 * OngetDataListener. onSuccess branches on status: "200" sends a bean tagged "列表" carrying the
 * constructor's page and the parsed list, "404" sends msg through onError, and any other status
 * sends nothing. A JSONException or a request failure reports "列表" through onFailure.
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

/**
 * [class] 功能模块     谜商-列表
 */
open class TechnicianListCallback(  page: String,  onListener: OngetDataListener,  context: Context, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    private var page: String
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-列表", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                // page is not in the body; it is the constructor's value, passed through so the
                // reply can be matched to its request.
                bean.page = page
                val technicianList: ArrayList<DataBean.Technician> = ArrayList()
                // list must parse as a JSON array; an empty array still gives onSuccess with an
                // empty technicianList.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val technician = DataBean.Technician()
                    // Each element must be an object with all eight keys. count_fuwu and
                    // count_order are kept as strings. One missing key throws, and onFailure is
                    // called.
                    val obj1 = JSONObject(array.get(i).toString())
                    technician.js_id = obj1.getString("js_id")
                    technician.shop_name = obj1.getString("shop_name")
                    // is_tj is copied as text without being checked.
                    technician.is_tj = obj1.getString("is_tj")
                    technician.face = obj1.getString("face")
                    technician.shop_level = obj1.getString("shop_level")
                    technician.level_img = obj1.getString("level_img")
                    technician.count_fuwu = obj1.getString("count_fuwu")
                    technician.count_order = obj1.getString("count_order")
                    technicianList.add(technician)
                }
                bean.technicianList = technicianList
                // Delivery happens once, after all entries have parsed; any failure before this
                // point reaches the listener only as onFailure.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                // The same tag "列表" is used here and on failure, so every outcome for this request
                // carries one tag.
                onListener.onError("列表", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        // Request errors carry no body, so neither page nor msg is sent.
        onListener.onFailure("列表")
    }

    init {
        this.page = page
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
