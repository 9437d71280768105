/*
 * Parses one page of an invite listing into a DataBean for the listener. The page string decides
 * how much is read: page "1" also reads the codes, the three counts and the superior's profile
 * into data.technician, while every page reads the list array into technicianList. Results, 404
 * messages and parse failures all reach the listener under one type string, and onError reports
 * request failures the same way.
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

open class MyInviteCallback(private val page:String,private val type:String,private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-邀请", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                data.type = "邀请"
                // page is echoed back unchanged, so the listener can tell a first page, where the
                // summary fields are set, from later pages, where codes, text and technician stay
                // as a new DataBean leaves them.
                data.page = page
                if (page == "1"){
                    data.text = type
                    // On page "1", codes and the three counts are required, and one missing key
                    // throws before the list is read.
                    data.codes = jsonObject.getString("codes")
                    val mytech = DataBean.Technician()
                    mytech.count = jsonObject.getString("count")
                    mytech.user_count = jsonObject.getString("user_count")
                    mytech.shop_count = jsonObject.getString("shop_count")
                    // My_superior is fetched with getString and reparsed, so it accepts either a
                    // nested object or a JSON-encoded string. If the key is missing, the
                    // JSONException ends parsing with onFailure.
                    val my_superior =JSONObject(jsonObject.getString("My_superior"))
                    mytech.name = my_superior.getString("name")
                    mytech.face = my_superior.getString("face")
                    mytech.create_time = my_superior.getString("create_time")
                    data.technician = mytech
                }
                val list =ArrayList<DataBean.Technician>()
                // list goes through getString and is reparsed, so it may be a nested array or a
                // JSON-encoded array string. An empty array still reaches onSuccess with an empty
                // technicianList.
                val jsonArray = JSONArray(jsonObject.getString("list"))
                for (i in 0 until jsonArray.length()){
                    val tech = DataBean.Technician()
                    // Every entry must carry all four keys; one missing key throws and discards
                    // the whole page, not just that entry, and reports a failure.
                    val json = JSONObject(jsonArray.get(i).toString())
                    tech.name = json.getString("name")
                    tech.face = json.getString("face")
                    tech.create_time = json.getString("create_time")
                    tech.is_shop = json.getString("is_shop")
                    list.add(tech)
                }
                data.technicianList = list
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                    onListener.onError("邀请", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("邀请")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("邀请")
    }

}
