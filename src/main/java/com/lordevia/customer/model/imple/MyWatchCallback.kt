/*
 * Turns the browsing-history reply into a DataBean tagged "列表" that holds one DataBean.Serve per
 * list element, and hands it to an OngetDataListener. Status "200" builds the list, "404" passes
 * msg to onError, and other statuses call nothing. Any JSONException becomes onFailure. A failed
 * request that reaches onError gives onFailure with the same tag.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 我的-浏览足迹回调
 */
open class MyWatchCallback (private val page:String,private val onListener: OngetDataListener, context:Context,
                       isPop:Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMessage: String):
    StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-浏览足迹",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "列表"
                // page is stored unchanged, so a caller passing "2" gets "2" back with that page's
                // items. It plays no part in parsing here.
                data.page = page

                val serveList=ArrayList<DataBean.Serve>()
                // Each element must be an object with all four keys; one bad element aborts the
                // whole page and the listener gets onFailure. An empty list still reports success.
                val array= JSONArray(jsonObject.getString("list"))
                val length=array.length()
                for(i in 0 until  length){
                    val serve=DataBean.Serve()
                    // Each element is turned into text and parsed again. A string element holding
                    // JSON object text therefore parses as well.
                    val jsonObject2=JSONObject(array.get(i).toString())
                    serve.fw_id = jsonObject2.getString("fw_id")
                    serve.photo = jsonObject2.getString("photo")
                    serve.title = jsonObject2.getString("title")
                    serve.status = jsonObject2.getString("status")
                    serveList.add(serve)
                }
                data.serveList = serveList
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("列表",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")

    }
}
