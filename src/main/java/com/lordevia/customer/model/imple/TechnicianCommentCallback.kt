/*
 * Parses one page of comments into DataBean.Pj items and reports them to an OngetDataListener.
 * onSuccess routes on status: "200" builds a bean tagged "评论" with the constructor's page copied
 * in, "404" passes msg to onError, and any other status calls nothing. A JSONException while
 * parsing, or a request-level onError, reports "评论" through onFailure.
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

/**
 * [class] 功能模块       谜商-评论
 */
open class TechnicianCommentCallback(private var page: String, private var onListener: OngetDataListener, private var context: Context, private var ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-评论", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "评论"
                // page comes from the constructor, not from the body, and is copied into the bean
                // unchanged.
                bean.page = page
                val pjList: ArrayList<DataBean.Pj> = ArrayList()
                // list must be a JSON array of objects; an empty array still reaches onSuccess
                // with an empty pjList.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val pj = DataBean.Pj()
                    val obj1 = JSONObject(array.get(i).toString())
                    pj.id = obj1.getString("id")
                    pj.details = obj1.getString("details")
                    pj.face = obj1.getString("face")
                    pj.nickname = obj1.getString("nickname")
                    pj.xing = obj1.getString("xing")
                    pj.create_time = obj1.getString("create_time")
                    // All seven text keys are required on every item; one missing key discards the
                    // whole page.
                    pj.huifu = obj1.getString("huifu")
                    val imgList: ArrayList<LocalMedia> = ArrayList()
                    // photos must be an array; each element's text becomes the path of one
                    // LocalMedia and no other field is set. Two URLs give an imgList of size 2,
                    // and [] gives an empty list.
                    val array1 = JSONArray(obj1.getString("photos"))
                    for (j in 0 until array1.length()) {
                        val media: LocalMedia = LocalMedia()
                        media.path = array1.get(j).toString()
                        imgList.add(media)
                    }
                    pj.imgList =imgList

                    pjList.add(pj)
                }
                bean.pjList = pjList
                // The listener is called only after every item has parsed, so a failure at any
                // item delivers nothing but onFailure.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                // A 404 body must carry msg, or the thrown exception turns this into onFailure.
                onListener.onError("评论", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            // Malformed JSON is printed and reported through onFailure.
            e.printStackTrace()
            onListener.onFailure("评论")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("评论")
    }

}
