/*
 * Handles a registration response. On status "200" it stores the returned token, the user_id and a
 * login flag through SpUtils, then reports a DataBean with a fixed success message. Status "404"
 * passes the server msg to onError, and parse errors and failed requests go to onFailure.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lordevia.customer.tools.SpUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

open class RegisterCallback(val onListener: OngetDataListener,val context: Context,val ispop: Boolean,dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext,isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("注册",response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "注册"
                databean.msg = "注册成功"
                // The saves run before onSuccess, so the listener can already read them. Keys are
                // read one at a time, so a body without user_id leaves the token saved and still
                // ends in onFailure.
                SpUtils.getInstance().save("token",obj.getString("token"))
                SpUtils.getInstance().save("user_id",obj.getString("user_id"))
                SpUtils.getInstance().save("is_login","1")
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("注册",obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("注册")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("注册")
    }
}
