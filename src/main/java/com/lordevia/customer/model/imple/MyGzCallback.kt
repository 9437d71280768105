/*
 * Converts the server's reply for a page of followed technicians into a DataBean holding a
 * Technician list and reports it to an OngetDataListener. The public constructor stores the page
 * and the listener and forwards the dialog arguments to StringDialogCallback through the private
 * constructor. onSuccess walks the list array and copies eight string fields per entry. "200"
 * leads to onSuccess, "404" to onError with msg, and any JSON error or a call to onError to
 * onFailure, tagged "列表".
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

open class MyGzCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var page: String? = null

    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(page: String?, onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.page = page

        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-关注", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="列表"
                // The page is echoed back unchanged so the listener can decide whether to replace
                // or append the rows.
                data.page=page
                val technicianList = ArrayList<DataBean.Technician>()
                // An empty array still yields onSuccess, with an empty technicianList. A missing
                // or non-array list throws and becomes onFailure.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val technician = DataBean.Technician()
                    obj = JSONObject(array.get(i).toString())
                    technician.js_id= obj.getString("js_id")
                    technician.shop_name=obj.getString("shop_name")
                    technician.name=obj.getString("name")
                    // is_tj is never read from the response. Every technician built here gets the
                    // fixed value "-1".
                    technician.is_tj="-1"
                    technician.face=obj.getString("face")
                    technician.shop_level=obj.getString("shop_level")
                    technician.level_img=obj.getString("level_img")
                    // The counts stay strings. No number is parsed here, so a non-numeric value
                    // passes through to the listener unchanged.
                    technician.count_fuwu=obj.getString("count_fuwu")
                    technician.count_order=obj.getString("count_order")
                    technicianList.add(technician)
                }
                data.technicianList=technicianList

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("列表", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener!!.onFailure("列表")

    }
}
