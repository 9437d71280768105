/*
 * Reads a flat list of shop categories into a DataBean tagged "店铺分类" for an OngetDataListener.
 * Status "200" delivers the list, "404" forwards msg to onError, and any other status makes no
 * call. Parse errors and request failures report "店铺分类" through onFailure.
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
 * [class] 功能模块    店铺分类
 */
open class TechnicianShopCategoryCallback(  onListener: OngetDataListener,  context: Context, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("店铺分类", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "店铺分类"
                val cateList: ArrayList<DataBean.Cate> = ArrayList()
                // The list has one level: only cate_id and cate_name are read from each entry, and
                // any nested keys are ignored, so each Cate's cateList is left unset.
                val array = JSONArray(obj.getString("cate_list"))
                for (i in 0 until array.length()) {
                    val cate = DataBean.Cate()
                    val obj1 = JSONObject(array.get(i).toString())
                    cate.cate_id = obj1.getString("cate_id")
                    cate.cate_name = obj1.getString("cate_name")
                    // For example, a cate_list of three entries gives three Cate objects, in body
                    // order.
                    cateList.add(cate)
                }
                bean.cateList = cateList
                // The bean reaches the listener only after every entry has parsed.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                // A 404 body needs msg; without it the catch block turns this into onFailure.
                onListener.onError("店铺分类", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            // A missing key or a malformed body is printed and reported through onFailure.
            e.printStackTrace()
            onListener.onFailure("店铺分类")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("店铺分类")
    }

    init {
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
