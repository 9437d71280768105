/*
 * Turns a category reply into a three-level DataBean tree and hands it to an OngetDataListener.
 * The HTTP layer calls onSuccess with the body, or onError when the request itself fails. In
 * onSuccess the body is parsed as a JSONObject and its status picks the route: "200" builds and
 * delivers the bean, "404" forwards msg through onError, and any other status makes no listener
 * call at all. Parse errors and request errors both report the tag "分类" through onFailure.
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
 * [class] 功能模块        所属分类
 */
open class CategoryCallback( onListener: OngetDataListener,  context: Context ,ispop:Boolean,  dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("所属分类", response.body())
        try {
            val obj = JSONObject(response.body())
            // getString hands back the value as text, so a numeric 200 and the string "200" both
            // match here.
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "分类"
                val cateList: ArrayList<DataBean.Cate> = ArrayList()
                // cate_list is read as text and parsed again, so it must hold a JSON array; an
                // empty array still reaches onSuccess with an empty list.
                val array = JSONArray(obj.getString("cate_list"))
                for (i in 0 until array.length()) {
                    val cate = DataBean.Cate()
                    val obj1 = JSONObject(array.get(i).toString())
                    cate.cate_id = obj1.getString("cate_id")
                    cate.cate_name = obj1.getString("cate_name")
                    val cateList2: ArrayList<DataBean.Cate.Cate_2> = ArrayList()
                    // Each level nests the next: ej_cate sits inside a top entry and sj_cate
                    // inside each second-level entry. For example, 2 top entries that each hold 3
                    // ej_cate entries with empty sj_cate arrays give 2 Cate, 6 Cate_2 and 0
                    // Cate_3.
                    val array2 = JSONArray(obj1.getString("ej_cate"))
                    for (j in 0 until array2.length()) {
                        val cate2 = DataBean.Cate.Cate_2()
                        val obj2 = JSONObject(array2.get(j).toString())
                        cate2.cate_id = obj2.getString("cate_id")
                        cate2.cate_name = obj2.getString("cate_name")
                        // Only second- and third-level entries need a photo key; if any entry at
                        // any depth lacks a key, the whole tree is dropped and onFailure runs.
                        cate2.photo = obj2.getString("photo")
                        val cateList3: ArrayList<DataBean.Cate.Cate_2.Cate_3> = ArrayList()
                        val array3 = JSONArray(obj2.getString("sj_cate"))
                        for (k in 0 until array3.length()) {
                            val cate3 = DataBean.Cate.Cate_2.Cate_3()
                            val obj3 = JSONObject(array3.get(k).toString())
                            cate3.cate_id = obj3.getString("cate_id")
                            cate3.cate_name = obj3.getString("cate_name")
                            cate3.photo = obj3.getString("photo")
                            cateList3.add(cate3)
                        }
                        cate2.cateList = cateList3
                        cateList2.add(cate2)
                    }
                    cate.cateList = cateList2
                    cateList.add(cate)
                }
                bean.cateList = cateList
                // The listener is called only after every level has parsed, so it never receives a
                // partial tree.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                // A 404 body must also carry msg; without it getString throws and onFailure runs
                // instead of onError.
                onListener.onError("分类", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("分类" )
        }
    }

    override fun onError(response: Response<String>) {
        // Request-level failures have no parsed body, so only the tag is passed on.
        onListener.onFailure("分类" )
    }

    init {
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
