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
 * 更改绑定手机回调
 */
open class MyXgMobileCallback(private val onListener: OngetDataListener, context:Context,isPop:Boolean,
                         dialogContext: Context, isShowDialog: Boolean, dialogMessage: String):
    StringDialogCallback(dialogContext,isShowDialog,dialogMessage){

    /**
     * The listener tag is "更换", not the "更改" used in the log line. "200" passes msg to onSuccess,
     * "404" to onError; other statuses call neither, and a missing msg calls onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("更改",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "更换"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("更换",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("更换")
        }

    }

    /**
     * A failed request carries no server message, only the "更换" tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("更换")

    }
}
