/*
 * Handles the server's reply to a profile update. On status "200" it passes the server's msg to an
 * OngetDataListener in a DataBean tagged "修改". The public constructor stores the listener and
 * forwards the dialog arguments to StringDialogCallback through the private constructor. "404"
 * calls onError with msg. A JSON error or a call to onError calls onFailure.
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

open class MyInfoXgCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-信息-修改", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            // A 200 without msg throws inside the try, so the catch reports onFailure.
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="修改"
                data.msg=obj.getString("msg")

                // Only a "200" with a msg reaches this call. The DataBean carries nothing but type
                // and msg.
                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                // Any status other than "200" or "404" ends without a listener call, so the caller
                // gets no signal.
                onListener!!.onError("修改", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("修改")
        }

    }

    /**
     * Uses the same "修改" tag as a parse failure.
     */
    override fun onError(response: Response<String>) {
        onListener!!.onFailure("修改")

    }
}
