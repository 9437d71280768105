/*
 * Turns the server's reply for a page of collected Club posts into a DataBean and passes it to an
 * OngetDataListener. The public constructor stores the page and the listener, then chains to the
 * private constructor, which hands the dialog arguments to StringDialogCallback. onSuccess parses
 * the body. Status "200" calls onSuccess with a Friend list, "404" calls onError with the server's
 * msg, and a JSONException or a call to onError ends in onFailure. Every listener call carries the
 * tag "Club".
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

open class MyCollectFriendsCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    /**
     * Only copied into the DataBean, so the listener can tell which requested page a result
     * belongs to.
     */
    private var page: String? = null

    /**
     * Must be non-null by the time a response arrives, because every callback dereferences it with
     * !!.
     */
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(page: String?, onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.page = page

        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-收藏-Club", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            // A body with no status key throws and is caught below. A status other than "200" or
            // "404" ends here with no listener call at all.
            if (obj.getString("status") == "200") {
                val data = DataBean()
                data.type="Club"
                data.page=page
                val friendList = ArrayList<DataBean.Friend>()
                // A missing "list" throws JSONException, reported as a failure. An empty array
                // still calls onSuccess, with an empty list.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val friend = DataBean.Friend()
                    // Nothing after the loop reads the top-level object again, so reusing obj for
                    // each item does not affect the page value or the listener call.
                    obj = JSONObject(array.get(i).toString())
                    friend.qz_id= obj.getString("qz_id")
                    friend.title=obj.getString("title")
                    friend.photo=obj.getString("photo")
                    friend.video=obj.getString("video")
                    friend.name=obj.getString("name")
                    friend.shop_name=obj.getString("shop_name")
                    friend.face=obj.getString("face")
                    friend.zan=obj.getString("zan")
                    friendList.add(friend)
                }
                data.friendList=friendList

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("Club", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("Club")
        }

    }

    /**
     * Errors delivered here get the same onFailure tag as an unparsable body, so the listener
     * cannot tell the two apart.
     */
    override fun onError(response: Response<String>) {
        onListener!!.onFailure("Club")

    }
}
