/*
 * Parses the reply for a single post into one DataBean.Friend under the tag "详情". The details
 * field is parsed as its own JSON object and its keys are copied into the item, which reaches the
 * listener in bean.friend. "404" forwards msg to onError, and a JSONException or transport error
 * calls onFailure. Any status other than "200" or "404" calls nothing.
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

open class FriendsXqCallback(private val qzId: String, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        // qzId is used only in this log line; the reply is not checked against it.
        LogUtils.e("Club详情", qzId + response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "详情"

                // details must be present and must parse as a JSON object; otherwise the reply
                // ends in onFailure.
                val object_xq = JSONObject(obj.getString("details"))

                // Unlike the list parse in FriendsCallback, type and is_gz are not read here.
                // Those fields keep whatever value DataBean.Friend gives them on construction.
                val item = DataBean.Friend()
                item.qz_id = object_xq.getString("qz_id")
                item.title = object_xq.getString("title")
                item.goods_id = object_xq.getString("goods_id")
                item.goods_title = object_xq.getString("goods_title")
                item.photo = object_xq.getString("photo")
                item.video = object_xq.getString("video")
                item.js_id = object_xq.getString("js_id")
                item.name = object_xq.getString("name")
                item.shop_name = object_xq.getString("shop_name")
                item.face = object_xq.getString("face")
                item.zan = object_xq.getString("zan")
                item.is_dz = object_xq.getString("is_dz")
                item.pl_num = object_xq.getString("pl_num")
                item.url = object_xq.getString("url")

                bean.friend = item
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("详情", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }
}
