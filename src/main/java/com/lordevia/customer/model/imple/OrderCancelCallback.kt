/*
 * Handles the order-cancel reply. Status "200" reports a DataBean tagged "取消" that carries the
 * server msg and the pos given at construction. "404" passes msg to onError, and a malformed body
 * or a failed request gives onFailure("取消"). Other statuses call no listener method.
 */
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
 * 订单-取消回调
 */
open class OrderCancelCallback(private val pos:Int,private val onListener: OngetDataListener, context:Context, isPop:Boolean,
                          dialogContext: Context, isShowDialog: Boolean, dialogMessage: String)
    : StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-取消",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "取消"
                // pos is not read from the reply. It is the constructor value returned unchanged,
                // so passing 3 yields data.pos 3.
                data.pos = pos
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("取消",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("取消")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("取消")

    }
}
