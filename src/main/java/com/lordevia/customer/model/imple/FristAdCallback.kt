/*
 * Parses the launch-ad response into a DataBean and reports it to an OngetDataListener under the
 * tag "广告". Status "200" yields a bean carrying the image and link from the nested data object,
 * and "404" passes the server msg to onError. Any other status notifies the listener of nothing.
 * Transport errors and parse failures both go to onFailure.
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

/**
 * 开机广告
 */
open class FristAdCallback(
    private val onListener: OngetDataListener, private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) :
    StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("开机广告图", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            // getString turns a numeric status into text, so both 200 and "200" match here.
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "广告"

                // data is read as text and parsed again, so a missing data key, or one that is not
                // an object, throws into the catch below.
                val data = JSONObject(jsonObject.getString("data"))
                dataBean.banner_img = data.getString("banner_img")
                dataBean.url = data.getString("banner_url")

                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                onListener.onError("广告", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            // A missing key or a malformed body is reported to the listener as a failure.
            e.printStackTrace()
            onListener.onFailure("广告")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("广告")
    }
}
