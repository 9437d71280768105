/*
 * Reads two string lists from one response, hot tags into recomList and search history into
 * historyList, then passes the DataBean to the listener. Status "404" sends msg to onError. Any
 * JSON error or failed request ends in onFailure, with the same type tag in every case.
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

open class SearchHistoryCallback(val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("搜索-历史", response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "历史"
                var recomList: ArrayList<String> = arrayListOf()
                // "Hot_Tags" fills recomList and "Search_history" fills historyList. Both arrays
                // are required, and a missing key aborts the whole response with onFailure.
                var jsonArray = JSONArray(obj.getString("Hot_Tags"))
                for (i in 0..jsonArray.length() - 1) {
                    // get(i).toString() keeps non-string elements as text, so a number 5 becomes
                    // "5" and a nested object becomes its JSON text.
                    recomList.add(jsonArray.get(i).toString())
                }
                databean.recomList = recomList
                var historyList: ArrayList<String> = arrayListOf()
                var jsonArray2 = JSONArray(obj.getString("Search_history"))
                // An empty array gives an empty list through the empty range 0..-1 instead of
                // failing.
                for (i2 in 0..jsonArray2.length() - 1) {
                    historyList.add(jsonArray2.get(i2).toString())
                }
                databean.historyList = historyList
                // The listener is called once, only after both lists are set.
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("历史",obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("历史")
        }
    }

    override fun onError(response: Response<String>) {
        // A failed request maps to onFailure with the same tag used for parse errors.
        onListener.onFailure("历史")
    }
}
