/*
 * Parses the help-centre reply into a list of titled links plus a contact phone number and hands
 * them to an OngetDataListener. The public constructor stores the listener and forwards the dialog
 * arguments to StringDialogCallback through the private constructor. On status "200" each entry of
 * list becomes a Help with id, title and url, and tel goes into data.text. "404" leads to onError
 * with msg. A JSON error or a call to onError leads to onFailure, tagged "列表".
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

open class MyHelpCallback private constructor(dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener? = null

    private var context: Context? = null

    private var ispop: Boolean? = null

    constructor(onListener: OngetDataListener?, context: Context?, ispop: Boolean, dialogContext: Context?, isShowDialog: Boolean, dialogMsg: String?) : this(dialogContext, isShowDialog, dialogMsg) {
        this.onListener = onListener

        this.context = context

        this.ispop = ispop
    }

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("我的-帮助中心", response.body())

        // Unlike the other callbacks, obj stays a val. Items are parsed into a separate item, so
        // obj still holds the top-level response for the tel lookup after the loop.
        val obj: JSONObject
        try {
            obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val data = DataBean()
                // No page is stored, since this request takes none and the DataBean has no page
                // set.
                data.type="列表"
                val helpList = ArrayList<DataBean.Help>()
                // A missing list throws before tel is read, so one absent key loses both the list
                // and the phone number.
                val array = JSONArray(obj.getString("list"))
                for (i in 0 until array.length()) {
                    val help = DataBean.Help()
                    // Each entry is converted to text and reparsed, so a non-object entry throws
                    // and aborts the whole list with a failure.
                    val item = JSONObject(array.get(i).toString())
                    help.id=item.getString("id")
                    help.title=item.getString("title")
                    help.url=item.getString("url")
                    helpList.add(help)
                }
                data.helpList=helpList
                // the phone number sits on the top-level response, not on the list items
                data.text=obj.getString("tel")

                onListener!!.onSuccess(data)
            } else if (obj.getString("status") == "404") {
                onListener!!.onError("列表", obj.getString("msg"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener!!.onFailure("列表")
        }

    }

    /**
     * Tagged the same as a parse failure, so the listener sees one kind of failure.
     */
    override fun onError(response: Response<String>) {
        onListener!!.onFailure("列表")

    }
}
