/*
 * Parses the reply to a request sent through StringDialogCallback and reports it to an
 * OngetDataListener under the type tag "忘记密码". A status of "200" gives onSuccess a DataBean
 * holding the server's msg. A status of "404" passes that msg to onError. Unparsable JSON or a
 * failed request ends in onFailure.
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

open class ModelImpleWjmmCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("忘记密码", response.body())
        try {
            val json = JSONObject(response.body())
            // getString turns a numeric status into its text, so both 200 and "200" in the JSON
            // match here.
            if(json.getString("status")=="200") {
                val b = DataBean()
                b.type = "忘记密码"
                b.msg = json.getString("msg")
                onListener.onSuccess(b)
            }else if(json.getString("status")=="404"){
                 onListener.onError("忘记密码",json.getString("msg"))
            }
        } catch (e: JSONException) {
            // Bad JSON, or a missing "msg" key, is printed and reported through onFailure.
            e.printStackTrace()
            onListener.onFailure("忘记密码")
        }

    }

    /**
     * The response is not inspected here, so the listener gets only the type tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("忘记密码")
    }

}
