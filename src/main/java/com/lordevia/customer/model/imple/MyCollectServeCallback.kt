/*
 * Parses the reply for a page of collected services into a DataBean holding a Serve list and
 * reports it to an OngetDataListener. The public constructor stores the page and the listener and
 * passes the dialog arguments on to StringDialogCallback through the private constructor. Status
 * "200" leads to onSuccess and "404" to onError with msg. A JSON error or a call to onError leads
 * to onFailure, each with the tag "列表".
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

open class MyCollectServeCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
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

        LogUtils.e("我的-收藏", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                // MyGzCallback, MyHelpCallback and MyInsureCallback use the same "列表" tag. A
                // listener shared among them has to check which list field of the DataBean is
                // filled.
                data.type="列表"
                data.page=page
                val serveList = ArrayList<DataBean.Serve>()
                // getString returns the list as JSON text, which JSONArray parses again. A list
                // that is not an array throws and becomes onFailure.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val serve = DataBean.Serve()
                    obj = JSONObject(array.get(i).toString())
                    serve.fw_id= obj.getString("fw_id")
                    serve.photo=obj.getString("photo")
                    serve.title=obj.getString("title")
                    // This is the item's own status field. It is unrelated to the response-level
                    // status checked above and is copied as a plain string.
                    serve.status=obj.getString("status")
                    serveList.add(serve)
                }
                data.serveList=serveList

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
