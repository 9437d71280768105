/*
 * Handles the server's reply to a feedback submission. On status "200" it reports the server's msg
 * to an OngetDataListener inside a DataBean tagged "反馈". The public constructor stores the
 * listener and forwards the dialog arguments to StringDialogCallback through the private
 * constructor. Status "404" goes to onError with msg. A JSON error or a call to onError goes to
 * onFailure.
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

open class MyFeedbackCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    /**
     * Takes no page, since the reply carries a single message and not a paged list.
     */
    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-意见反馈", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="反馈"
                // msg is required on 200 as well. If it is absent, getString throws and the
                // listener gets onFailure.
                data.msg=obj.getString("msg")

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("反馈", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("反馈")
        }

    }

    /**
     * Uses the same "反馈" tag as the parse failure above, so both look the same to the listener.
     */
    override fun onError(response: Response<String>) {
        onListener!!.onFailure("反馈")

    }
}
