/*
 * Parses one page of a service list and reports it to an OngetDataListener under the tag "列表".
 * page and cateId are fixed at construction. Both appear in the log line, and page is copied into
 * the bean so the listener knows which page the list belongs to. Status "404" forwards the server
 * msg to onError, other non-200 statuses notify nothing, and transport or parse errors go to
 * onFailure.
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
 * 首页服务
 */
open class HomeServeCallback(
    private val page: String,
    private val cateId: String,
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("首页服务", "$page,$cateId,${response.body()}")
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                // page is echoed back unchanged, even when the list is empty; for example, a
                // callback built with page "2" yields a bean whose page is "2".
                dataBean.page = page

                // 服务列表
                val serveList = arrayListOf<DataBean.Serve>()
                // Each item needs all twelve fields. One missing field in any item drops the whole
                // list and reports a failure.
                val jsonArray = JSONArray(jsonObject.getString("list"))
                // list is read from the top level of the response, not from under data as on the
                // home page. An empty array still ends in onSuccess with an empty serveList.
                for (i in 0 until jsonArray.length()) {
                    val serve = DataBean.Serve()
                    val data = JSONObject(jsonArray.get(i).toString())
                    serve.fw_id = data.getString("fw_id")
                    serve.photo = data.getString("photo")
                    serve.title = data.getString("title")
                    // getString turns numbers into text, so a price of 12.5 arrives as "12.5";
                    // price and yuanjia both stay strings.
                    serve.price = data.getString("price")
                    serve.yuanjia = data.getString("yuanjia")
                    serve.yuyue_count = data.getString("yuyue_count")
                    serve.face = data.getString("face")
                    serve.type = data.getString("type")
                    serve.name = data.getString("name")
                    serve.shop_name = data.getString("shop_name")
                    serve.num = data.getString("num")
                    serve.level_img = data.getString("level_img")
                    serveList.add(serve)
                }
                dataBean.serveList = serveList

                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                onListener.onError("列表", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            // Parse failures reach onFailure.
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
