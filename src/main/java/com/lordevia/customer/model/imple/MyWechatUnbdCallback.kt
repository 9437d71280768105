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
 * 解绑微信回调
 */
open class MyWechatUnbdCallback(private val onListener: OngetDataListener, context:Context,isPop:Boolean,
                           dialogContext: Context, isShowDialog: Boolean, dialogMessage: String):
    StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    /**
     * A "200" status passes the server msg in a DataBean tagged "解绑微信" and "404" forwards msg to
     * onError; any other status ends with no listener call, and a missing msg with onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("解绑微信",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "解绑微信"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("解绑微信",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("解绑微信")
        }

    }

    /**
     * A failed request carries no server message, only the "解绑微信" tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("解绑微信")
    }
}
