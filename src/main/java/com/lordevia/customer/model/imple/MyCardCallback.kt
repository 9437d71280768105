/*
 * Turns one page of the user's card items into a DataBean of DataBean.Serve entries for
 * OngetDataListener. The page value given at construction is copied into the result, so the
 * listener knows which page the entries belong to. Each list entry is copied field by field. "404"
 * maps to onError, while JSON errors and transport errors map to onFailure.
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

open class MyCardCallback(private val page: String,
                     private val onListener: OngetDataListener,
                     private val context: Context,
                     private val isPop: Boolean,
                     context1: Context,
                     isShowDialog: Boolean,
                     msg: String) : StringDialogCallback(context1, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-卡项", response.body())
        try {
            val obj = JSONObject(response.body())
            // A status other than "200" or "404" produces no listener call.
            when (obj.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "列表"
                    // page is set before parsing, but the bean is delivered only when the whole
                    // list parses.
                    bean.page = page
                    val list = ArrayList<DataBean.Serve>()
                    // An empty array still delivers an empty list with page set. A missing "list"
                    // key reports a failure.
                    val jsonArray = JSONArray(obj.getString("list"))
                    for (i in 0 until jsonArray.length()) {
                        val data = DataBean.Serve()
                        // Every key is required in each entry; one incomplete entry discards the
                        // whole page and reports a failure.
                        val json = JSONObject(jsonArray.get(i).toString())
                        data.card_order_id = json.getString("card_order_id")
                        data.title = json.getString("title")
                        data.photo = json.getString("photo")
                        data.shop_name = json.getString("shop_name")
                        // num and sy_num are kept as the strings sent, with no arithmetic done on
                        // them here.
                        data.num = json.getString("num")
                        data.sy_num = json.getString("sy_num")
                        data.is_open = json.getString("is_open")
                        list.add(data)
                    }
                    bean.serveList = list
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
