/*
 * Parses one page of service offers into DataBean.Serve items for an OngetDataListener. On status
 * "200" it sends a bean tagged "列表" with the constructor's page. On "404" it passes msg to
 * onError, and other statuses produce no call. Parse or request failures report "列表" through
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
 * [class] 功能模块        谜商-服务列表
 */
open class TechnicianServiceCallback( page: String,  onListener: OngetDataListener,  context: Context, ispop: Boolean,  dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var page: String
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-服务列表", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                // This is the same tag that TechnicianListCallback sets; here the data is in
                // serveList rather than technicianList.
                bean.type = "列表"
                bean.page = page
                val serveList: ArrayList<DataBean.Serve> = ArrayList()
                // list must be a JSON array of objects; [] still reaches onSuccess with an empty
                // serveList.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val serve = DataBean.Serve()
                    val obj1 = JSONObject(array.get(i).toString())
                    serve.fw_id = obj1.getString("fw_id")
                    serve.photo = obj1.getString("photo")
                    serve.title = obj1.getString("title")
                    // price, num and yuanjia are kept as text, so a value such as 99.00 stays
                    // "99.00" with no numeric parsing.
                    serve.price = obj1.getString("price")
                    // serve.type is the item's own type from the body, separate from bean.type
                    // above.
                    serve.type = obj1.getString("type")
                    serve.num = obj1.getString("num")
                    serve.yuanjia = obj1.getString("yuanjia")
                    serveList.add(serve)
                }
                bean.serveList = serveList
                // Called only after the loop, so any entry with a missing key drops the whole
                // page.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表" )
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表" )
    }

    init {
        this.page = page
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
