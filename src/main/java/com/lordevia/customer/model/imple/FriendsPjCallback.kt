/*
 * Parses a page of Pj entries, each with its nested Reply entries, into a DataBean for an
 * OngetDataListener. onSuccess reads the list array and builds one Pj per element. For each Pj it
 * builds one Reply per element of that entry's huifu array, then delivers the bean with the
 * caller's page. Results are tagged "列表": "404" forwards msg to onError, and a JSONException at
 * any depth or a transport error becomes onFailure.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class FriendsPjCallback(private val page: String, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club评价列表", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                // page comes from the constructor, not from the reply.
                bean.page = page

                val pjList = ArrayList<DataBean.Pj>()
                // Each element is turned back into text and reparsed as an object. An element that
                // is not a JSON object therefore throws and fails the whole page.
                val arrayPj = JSONArray(obj.getString("list"))
                val sizePj = arrayPj.length()
                // 0..sizePj - 1 is an empty range when the array is empty, so an empty list still
                // reaches onSuccess with an empty pjList.
                for (i in 0..sizePj - 1) {
                    val item = DataBean.Pj()
                    val object_pj = JSONObject(arrayPj.get(i).toString())
                    item.id = object_pj.getString("id")
                    item.user_id = object_pj.getString("user_id")
                    item.face = object_pj.getString("face")
                    item.nickname = object_pj.getString("nickname")
                    item.create_time = object_pj.getString("create_time")
                    item.details = object_pj.getString("details")

                    // Every top-level Pj gets type "0" here. Reply entries never have type set in
                    // this parse.
                    item.type = "0"
                    item.zan = object_pj.getString("zan")
                    item.is_zan = object_pj.getString("is_zan")

                    val replyList = ArrayList<DataBean.Pj.Reply>()
                    // huifu is required on every entry, and a missing key fails the whole page.
                    // For example, two entries whose huifu arrays hold 3 and 0 elements produce
                    // two Pj items with replyList sizes of 3 and 0.
                    val arrayReply = JSONArray(object_pj.getString("huifu"))
                    val sizeReply = arrayReply.length()
                    for (j in 0..sizeReply - 1) {
                        val item_reply = DataBean.Pj.Reply()
                        val object_reply = JSONObject(arrayReply.get(j).toString())
                        item_reply.id = object_reply.getString("id")
                        item_reply.user_id = object_reply.getString("user_id")
                        item_reply.face = object_reply.getString("face")
                        item_reply.nickname = object_reply.getString("nickname")
                        item_reply.hf_nickname = object_reply.getString("hf_nickname")
                        item_reply.details = object_reply.getString("details")
                        item_reply.create_time = object_reply.getString("create_time")
                        item_reply.zan = object_reply.getString("zan")
                        item_reply.is_zan = object_reply.getString("is_zan")
                        replyList.add(item_reply)
                    }
                    item.replyList = replyList

                    pjList.add(item)
                }
                bean.pjList = pjList

                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
