/*
 * Turns a server reply holding a page of posts into a DataBean for an OngetDataListener, and
 * extends the caller's id history with the ids the reply returns. The HTTP layer calls onSuccess
 * with the body, or onError when the request itself fails. onSuccess parses the JSON, builds one
 * DataBean.Friend per list entry, then joins id_set onto history in bean.text. Status "200" goes
 * to onSuccess, "404" goes to onError with the server msg, and a JSONException anywhere goes to
 * onFailure, all tagged "列表".
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lordevia.customer.tools.StringUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * history and page are not read from the reply: page is copied into bean.page unchanged, and
 * history is the start of bean.text.
 */
open class FriendsCallback(private val history: String, private val page: String, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club列表", history + response.body())
        try {
            val obj = JSONObject(response.body())
            // A status other than "200" or "404" calls no listener method at all.
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                bean.page = page

                val friendList = ArrayList<DataBean.Friend>()
                // Every key below is read with getString, so a single missing field in any entry
                // throws JSONException. The whole page is then reported as onFailure, with no
                // partial list.
                val arrayFriend = JSONArray(obj.getString("list"))
                val sizeFriend = arrayFriend.length()
                for (i in 0..sizeFriend - 1) {
                    val item = DataBean.Friend()

                    val object_friend = JSONObject(arrayFriend.get(i).toString())
                    item.qz_id = object_friend.getString("qz_id")
                    item.title = object_friend.getString("title")
                    item.type = object_friend.getString("type")

                    item.goods_id = object_friend.getString("goods_id")
                    item.goods_title = object_friend.getString("goods_title")
                    item.photo = object_friend.getString("photo")

                    item.video = object_friend.getString("video")
                    item.js_id = object_friend.getString("js_id")
                    item.is_gz = object_friend.getString("is_gz")

                    item.name = object_friend.getString("name")
                    item.shop_name = object_friend.getString("shop_name")
                    item.face = object_friend.getString("face")

                    item.zan = object_friend.getString("zan")
                    item.is_dz = object_friend.getString("is_dz")
                    item.pl_num = object_friend.getString("pl_num")

                    item.url = object_friend.getString("url")

                    friendList.add(item)
                }
                bean.friendList = friendList

                // Append the returned ids to the history, comma-separated
                var text = history
                // Example: history "3" and id_set [5,7] give "3,5,7". The separator check runs for
                // each id, so once text is no longer space per StringUtils.isSpace, every later id
                // gets a comma. A missing id_set fails the whole reply even after the list has
                // parsed.
                val arr = JSONArray(obj.getString("id_set"))
                val size = arr.length()
                for (i in 0..size - 1) {
                    if (StringUtils.isSpace(text))
                        text += arr.get(i)
                    else
                        text += "," + arr.get(i)
                }
                bean.text = text
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    /**
     * Transport errors carry the same "列表" tag as parse failures, so the listener receives both as
     * onFailure.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
