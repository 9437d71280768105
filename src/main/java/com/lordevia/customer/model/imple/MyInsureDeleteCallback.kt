/*
 * Turns the response of a delete request into listener calls. On success it returns the pos given
 * to the constructor inside the DataBean, along with the server message. A 404 goes to onError,
 * and request failures go through onError to onFailure.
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

open class MyInsureDeleteCallback(private val pos: Int,private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("投保-删除", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // As with add, a status other than "200" or "404" calls no listener method, and
            // unparsable JSON reaches onFailure.
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                data.type = "删除"
                // Only the 200 path carries pos. A 404 or a failure reports just the type string,
                // and the message where there is one, so the caller gets no position in those
                // cases.
                data.pos=pos
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("删除", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }

    }

    /**
     * Any request-level error is reported through onFailure with the same type string as a parse
     * failure.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }

}
