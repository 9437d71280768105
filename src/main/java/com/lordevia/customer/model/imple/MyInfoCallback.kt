/*
 * Fetches the user's profile and reports it to an OngetDataListener as a DataBean.User tagged
 * "个人资料". The public constructor stores the listener and sends the dialog arguments to
 * StringDialogCallback through the private constructor. On status "200" the nested userinfo object
 * is reparsed and four fields are copied. "404" calls onError with msg. A JSON error or a call to
 * onError calls onFailure.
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

open class MyInfoCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-信息", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="个人资料"
                val user = DataBean.User()
                // userinfo is taken as text and parsed again. A missing or non-object value
                // throws, and the listener gets onFailure instead of a partial user.
                obj = JSONObject(obj.getString("userinfo"))
                user.face=obj.getString("face")
                user.nickname=obj.getString("nickname")
                user.sex=obj.getString("sex")
                // sex and bir are copied as raw strings, with no conversion or date parsing here.
                user.bir=obj.getString("bir")
                data.user=user

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                // Runs against the top-level response, because obj is only replaced inside the 200
                // branch.
                onListener!!.onError("个人资料", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("个人资料")
        }

    }

    override fun onError(response: Response<String>) {
        onListener!!.onFailure("个人资料")

    }
}
