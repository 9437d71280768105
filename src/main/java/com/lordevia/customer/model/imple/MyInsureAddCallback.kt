/*
 * Turns the response of an add request into listener calls. onSuccess parses the status and
 * message and reports either a DataBean or an error, and onError turns any request failure into
 * onFailure. The three dialog arguments go unchanged to StringDialogCallback.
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

open class MyInsureAddCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("投保-添加", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach onSuccess or onError; any other status produces no
            // callback, and a body that fails to parse reaches onFailure.
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                // The listener tells outcomes apart by this type string, so it must stay the same
                // as the one passed to onError and onFailure below.
                data.type = "添加"
                data.msg = jsonObject.getString("msg")
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("添加", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("添加")
        }

    }

    /**
     * The response is not read here, so any request failure produces the same onFailure call as a
     * malformed body.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }

}
