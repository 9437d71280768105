/*
 * Parses one page of comments into a DataBean tagged 列表, echoing the requested page back so the
 * listener can tell which page it got. Each comment's photo URLs become LocalMedia entries. A 200
 * reply ends in onSuccess, a 404 in onError, and a parse error or a failed request in onFailure.
 * Any other status makes no listener call.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//评论列表
open class ServePlCallback(
    private val page: String,
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    c: Context,
    showDialog: Boolean,
    msg: String
) : StringDialogCallback(c, showDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-评论列表", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                dataBean.page = page


                val pjList = java.util.ArrayList<DataBean.Pj>()
                val json_array = JSONArray(obj.getString("list"))
                for (i in 0 until json_array.length()) {
                    val pj = DataBean.Pj()
                    val item = JSONObject(json_array.get(i).toString())
                    // The comment id arrives as pl_id and is stored in id.
                    pj.id = item.getString("pl_id")
                    pj.details = item.getString("details")
                    pj.face = item.getString("face")
                    pj.nickname = item.getString("nickname")
                    pj.xing = item.getString("xing")
                    pj.create_time = item.getString("create_time")
                    pj.huifu = item.getString("huifu")

                    val imgs = java.util.ArrayList<LocalMedia>()
                    // photos is a nested JSON array inside each comment. If it is missing or
                    // malformed in any one comment, the whole page is discarded, not just that
                    // comment.
                    val arr = JSONArray(item.getString("photos"))
                    for (j in 0 until arr.length()) {
                        val localMedia = LocalMedia()
                        // Only path is set. toString turns a non-string element, such as a number,
                        // into its text.
                        localMedia.path = arr.get(j).toString()
                        imgs.add(localMedia)
                    }
                    pj.imgList = imgs
                    pjList.add(pj)

                }
                // An empty list still reaches onSuccess, with an empty pjList.
                dataBean.pjList=pjList

                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                // A 404 reply without msg throws here and ends in onFailure instead.
                onListener.onError("列表", obj.getString("msg"))
            }


        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        // A failed request is reported the same way as a parse error.
        onListener.onFailure("列表")
    }
}
