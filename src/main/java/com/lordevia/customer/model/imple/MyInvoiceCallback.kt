/*
 * Parses an invoice list response into DataBean.Invoice entries and hands them to the listener as
 * invoiceList. Each array element is turned back into text and reparsed as an object, and its five
 * fields are copied as strings. A 404 passes the server message to onError, while malformed JSON
 * or a request failure reaches onFailure, all under one type string.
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

open class MyInvoiceCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("发票-列表", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val data = DataBean()
                data.type = "列表"
                val list =ArrayList<DataBean.Invoice>()
                // list goes through getString first, so it may be a nested array or a JSON-encoded
                // array string. An empty array still calls onSuccess with an empty invoiceList.
                val jsonArray = JSONArray(jsonObject.getString("list"))
                for (i in 0 until jsonArray.length()){
                    val invo = DataBean.Invoice()
                    val json = JSONObject(jsonArray.get(i).toString())
                    invo.fp_id = json.getString("fp_id")
                    // Keys are case-sensitive. "Invoice_rise" and "Duty_paragraph" must match
                    // exactly, or getString throws and the whole list is dropped with a
                    // failure.
                    invo.invoice_rise = json.getString("Invoice_rise")
                    invo.duty_paragraph = json.getString("Duty_paragraph")
                    invo.email = json.getString("email")
                    // is_default is kept as the server's string and not converted to a boolean.
                    invo.is_default = json.getString("is_default")
                    list.add(invo)
                }
                data.invoiceList = list
                onListener.onSuccess(data)
            } else if (jsonObject.getString("status") == "404") {
                    onListener.onError("列表", jsonObject.getString("msg"))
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
