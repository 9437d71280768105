/*
 * Turns the server reply for the address list into a DataBean that holds one DataBean.Addr per
 * array entry, and delivers it through OngetDataListener. A "200" status yields the list, and
 * "404" forwards the server msg to onError. A malformed body or a missing key ends in onFailure,
 * and onError covers transport failures with the same tag.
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

open class MyAddrCallback(private val onListener: OngetDataListener,
                     private val context: Context,
                     private val isPop: Boolean,
                     context1: Context,
                     isShowDialog: Boolean,
                     msg: String) : StringDialogCallback(context1, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("地址列表", response.body())
        try {
            val obj = JSONObject(response.body())
            // Status is compared as a string. Any value other than "200" or "404" leaves the
            // listener uncalled, so a waiting caller gets no answer.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "列表"
                    val list = ArrayList<DataBean.Addr>()
                    // An empty array still delivers an empty list. A missing "list" key throws,
                    // and a failure is reported.
                    val jsonArray = JSONArray(obj.getString("list"))
                    for (i in 0 until jsonArray.length()) {
                        val data = DataBean.Addr()
                        // Each entry is turned back into text and parsed as an object. An entry
                        // that is not an object, such as a bare number, throws, and the whole list
                        // is dropped for onFailure.
                        val data_sub = JSONObject(jsonArray.get(i).toString())
                        // All ten keys are required in every entry. With three good entries and a
                        // fourth that lacks "wd", no list is delivered at all.
                        data.addr_id = data_sub.getString("addr_id")
                        data.name = data_sub.getString("name")
                        data.prov = data_sub.getString("prov")
                        data.city = data_sub.getString("city")
                        data.area = data_sub.getString("area")
                        data.addr = data_sub.getString("addr")
                        data.mobile = data_sub.getString("mobile")
                        data.jd = data_sub.getString("jd")
                        data.wd = data_sub.getString("wd")
                        data.is_default = data_sub.getString("is_default")
                        list.add(data)
                    }
                    bean.addrList = list
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("列表", obj.getString("msg"))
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
