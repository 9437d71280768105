/*
 * Parses the reply to a request sent through StringDialogCallback and reports it to an
 * OngetDataListener under the type tag "验证码". A status of "200" puts the "code" field into
 * DataBean.text for onSuccess. A status of "404" forwards msg to onError. Bad JSON or a failed
 * request goes to onFailure.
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

open class ModelImpleYzmCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        // The log tag differs from the "验证码" type tag the listener sees, so listeners must match
        // on the latter.
        LogUtils.e("获取验证码", response.body())
        try {
            val json = JSONObject(response.body())
            if(json.getString("status")=="200") {
                val b = DataBean()
                b.type = "验证码"
                // A 200 reply with no "code" key throws here and ends in onFailure, not onSuccess.
                b.text = json.getString("code")
                onListener.onSuccess(b)
            }else if(json.getString("status")=="404"){
                 onListener.onError("验证码",json.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("验证码")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("验证码")
    }

}
