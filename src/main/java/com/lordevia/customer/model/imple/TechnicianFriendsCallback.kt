/*
 * Parses one page of Club entries into DataBean.Friend items for an OngetDataListener. onSuccess
 * checks status: "200" fills a bean tagged "Club" with the constructor's page and the parsed list,
 * "404" passes msg to onError, and other statuses make no call. Parse errors and request-level
 * onError both end in onFailure with "Club".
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

/**
 * [class] 功能模块     谜商-Club
 */
open class TechnicianFriendsCallback(  page: String,  onListener: OngetDataListener,  context: Context, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    private var page: String
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-Club", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "Club"
                // page is echoed from the constructor; the body supplies only list.
                bean.page = page
                val friendList: ArrayList<DataBean.Friend> = ArrayList()
                // list is read as text and parsed again as a JSON array; [] yields an empty
                // friendList that is still delivered.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val friend = DataBean.Friend()
                    val obj1 = JSONObject(array.get(i).toString())
                    // Each entry needs all eight keys, including both photo and video, and values
                    // are kept as text. zan stays a string, so any counting must be done by the
                    // caller.
                    friend.qz_id = obj1.getString("qz_id")
                    friend.title = obj1.getString("title")
                    friend.photo = obj1.getString("photo")
                    friend.video = obj1.getString("video")
                    friend.name = obj1.getString("name")
                    friend.shop_name = obj1.getString("shop_name")
                    friend.face = obj1.getString("face")
                    friend.zan = obj1.getString("zan")
                    friendList.add(friend)
                }
                bean.friendList = friendList
                // The list is handed over only once the loop has finished, so one bad entry means
                // no partial page.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                // msg must be present on a 404 body; otherwise the exception path calls onFailure.
                onListener.onError("Club", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing key is printed and reported through onFailure.
            e.printStackTrace()
            onListener.onFailure("Club")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("Club")
    }

    init {
        this.page = page
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
