/*
 * Converts one page of search results into a DataBean holding a list of Friend entries, each with
 * a nested Pj built from that entry's "pinglun" object. The page passed to the constructor is
 * copied onto the DataBean unchanged, so the receiver gets it back with the list. Success, a "404"
 * message, and parse or request failures reach OngetDataListener through onSuccess, onError and
 * onFailure, all tagged with the same type string.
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

open class SearchFriendsCallback(val page: String?, val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("搜索-Club列表", response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "列表"
                databean.page = page
                var friendsList: ArrayList<DataBean.Friend> = arrayListOf()
                var jsonArray = JSONArray(obj.getString("list"))
                // For an empty array the range 0..-1 has no elements, so the listener receives an
                // empty friendList, not a failure.
                for (i in 0..jsonArray.length() - 1) {
                    var friend: DataBean.Friend = DataBean.Friend()
                    // Each element is turned into text and parsed again, so an element that is not
                    // an object throws and fails the whole page.
                    var jsonObject = JSONObject(jsonArray.get(i).toString())
                    friend.qz_id = jsonObject.getString("qz_id")
                    friend.title = jsonObject.getString("title")
                    friend.photo = jsonObject.getString("photo")
                    friend.video = jsonObject.getString("video")
                    friend.js_id = jsonObject.getString("js_id")
                    friend.name = jsonObject.getString("name")
                    friend.shop_name = jsonObject.getString("shop_name")
                    friend.face = jsonObject.getString("face")
                    friend.zan = jsonObject.getString("zan")
                    friend.is_dz = jsonObject.getString("is_dz")
                    friend.pl_num = jsonObject.getString("pl_num")
                    friend.zf_num = jsonObject.getString("zf_num")
                    friend.create_time = jsonObject.getString("create_time")
                    friend.is_gz = jsonObject.getString("is_gz")
                    friend.url = jsonObject.getString("url")
                    var pj = DataBean.Pj()
                    // Every entry needs a pinglun object with all four keys; a missing one fails
                    // the page even if the entry itself is complete.
                    var pinglunobj = JSONObject(jsonObject.getString("pinglun"))
                    pj.details = pinglunobj.getString("details")
                    // The nickname comes from pinglun's own name key, separate from the entry's
                    // name read above.
                    pj.nickname = pinglunobj.getString("name")
                    pj.face = pinglunobj.getString("face")
                    pj.zan = pinglunobj.getString("zan")
                    friend.pj = pj
                    // Entries are added in server order, so index i in friendList matches element
                    // i of the response array.
                    friendsList.add(friend)
                }
                databean.friendList = friendsList
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表",obj.getString("msg"))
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
