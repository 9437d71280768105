/*
 * Converts the reply for the user's own profile into a DataBean.User inside a DataBean and hands
 * it to OngetDataListener. On "200", six fields are copied from the nested userinfo object, and
 * "404" forwards the server msg to onError. Any JSONException ends in onFailure with the same tag,
 * and so does a transport error through onError.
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

open class MyCallback(
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        context1: Context,
        isShowDialog: Boolean,
        msg: String) : StringDialogCallback(context1, isShowDialog, msg) {


    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的", response.body())
        try {
            val obj = JSONObject(response.body())
            // Only "200" and "404" are handled. Other status values produce no listener call.
            when (obj.getString("status")) {
            //"正常"
                "200" -> {
                    val dataBean = DataBean()
                    dataBean.type = "我的"
                    val user = DataBean.User()
                    // userinfo is read as text and parsed again. Every field is required, so one
                    // missing key ends in the catch below, which reports a failure.
                    val userinfo = JSONObject(obj.getString("userinfo"))
                    // The fields are filled one by one on a fresh User. It is attached to the
                    // DataBean only after all six reads pass, so the listener never sees a
                    // half-filled user.
                    user.face = userinfo.getString("face")
                    user.nickname = userinfo.getString("nickname")
                    user.mb = userinfo.getString("mb")
                    user.mobile = userinfo.getString("mobile")
                    user.fx_link = userinfo.getString("fx_link")
                    user.download_link = userinfo.getString("download_link")
                    dataBean.user = user
                    onListener.onSuccess(dataBean)
                }
            //"404"
                "404" -> onListener.onError("我的", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("我的")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("我的")
    }


}
