/*
 * Parses the server's list of insured persons into a DataBean holding an Insure list and reports
 * it to an OngetDataListener. The public constructor stores the listener and forwards the dialog
 * arguments to StringDialogCallback through the private constructor. On status "200" each entry of
 * list becomes an Insure with four string fields. "404" calls onError with msg. A JSON error or a
 * call to onError calls onFailure, all tagged "列表".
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

open class MyInsureCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("投保-列表", response.body())

        var obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                // No page is stored, so the listener receives the whole list in one DataBean.
                data.type="列表"
                val insureList = ArrayList<DataBean.Insure>()
                // An empty array still leads to onSuccess, with an empty insureList.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val insure = DataBean.Insure()
                    // obj is replaced by each item. That works because the top-level object is not
                    // read again after the loop.
                    obj = JSONObject(array.get(i).toString())
                    insure.tid= obj.getString("tid")
                    insure.name=obj.getString("name")
                    insure.id_card=obj.getString("id_card")
                    // is_default is kept as the raw string from the server. The listener has to
                    // interpret its value.
                    insure.is_default=obj.getString("is_default")
                    insureList.add(insure)
                }
                data.insureList=insureList

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("列表", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener!!.onFailure("列表")

    }
}
