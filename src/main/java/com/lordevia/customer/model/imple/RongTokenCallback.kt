/*
 * Turns a token response into a DataBean whose token field carries the server's "token" value,
 * tagged with a fixed type string. Status "404" forwards msg to onError, and a parse failure or a
 * failed request calls onFailure.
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

open class RongTokenCallback(val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("融云-token", response.body())
        try {
            var obj = JSONObject(response.body())
            // The token is only passed on and is not stored here. A status other than "200" or
            // "404" produces no callback; a missing "token" key produces onFailure.
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "融云token"
                // getString returns the text form of any value, so a numeric token such as 12345
                // arrives as "12345".
                databean.token = obj.getString("token")
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("融云token",obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("融云token")
        }
    }

    override fun onError(response: Response<String>) {
        // A failed request is reported with the same tag as a parse error and carries no message.
        onListener.onFailure("融云token")
    }
}
