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
 * Keeps a listener to report the update check to; dialogContext, isShowDialog and dialogMsg go
 * straight to StringDialogCallback.
 */
open class ModelImpleUpdateCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("更新", response.body())
        try {
            val json = JSONObject(response.body())
            val b = DataBean()
            b.type = "更新"
            val update = DataBean.Update()
            // All six keys are required: a missing one throws JSONException, which is printed
            // and reported through onFailure.
            update.update = json.getString("update")
            update.apk_file_url = json.getString("apk_file_url")
            update.update_log = json.getString("update_log")
            update.target_size = json.getString("target_size")
            update.new_md5 = json.getString("new_md5")
            update.constraint = json.getString("constraint")
             b.update=update
            // The type "更新" is the same tag that onError reports, so the listener can match
            // success and failure.
            onListener.onSuccess(b)
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("更新")
        }

    }

    /**
     * Transport failure passes only the type tag, with no message.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("更新")
    }

}
