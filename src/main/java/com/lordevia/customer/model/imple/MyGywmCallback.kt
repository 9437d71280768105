/*
 * Reads the server's reply for the "关于我们" screen and reports the contact details and description
 * to an OngetDataListener as a DataBean.Gywm. The public constructor stores the listener and hands
 * the dialog arguments to StringDialogCallback through the private constructor. On status "200"
 * the nested info object is unpacked. Status "404" calls onError with msg. A JSON error or a call
 * to onError calls onFailure, always tagged "关于我们".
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

open class MyGywmCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-关于我们", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="关于我们"
                val gywm = DataBean.Gywm()
                // info is read as text and parsed again into its own object. From here on obj
                // points at info, not at the response.
                obj = JSONObject(obj.getString("info"))
                // All four fields are required. One missing key aborts the whole parse, and the
                // listener gets onFailure.
                gywm.weixin=obj.getString("weixin")
                gywm.mobile=obj.getString("mobile")
                gywm.email=obj.getString("email")
                gywm.details=obj.getString("details")
                data.gywm=gywm

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("关于我们", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("关于我们")
        }

    }

    override fun onError(response: Response<String>) {
        onListener!!.onFailure("关于我们")

    }
}
