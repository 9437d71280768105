package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 订单-评价回调
 */
open class OrderPjCallback(private val onListener: OngetDataListener, context:Context, isPop:Boolean,
                      dialogContext: Context, isShowDialog: Boolean, dialogMessage: String)
    : StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    /**
     * A "200" status passes the server msg in a DataBean tagged "评价" and "404" forwards msg to
     * onError; any other status ends with no listener call, and a missing msg with onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-评价",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "评价"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("评价",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("评价")
        }

    }

    /**
     * A failed request carries no server message, only the "评价" tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("评价")

    }
}
