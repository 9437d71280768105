/*
 * Builds a DataBean for a seckill listing. Every page gets a list of Serve items from "list", and
 * only page "1" also gets a list of Time slots from "time_arr". The page passed in is copied onto
 * the bean and also decides whether slots are parsed. Status "404" forwards msg to onError, and
 * any JSON error or failed request calls onFailure with the same tag.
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

open class SeckillCallback(val page: String?,val onListener: OngetDataListener,val context: Context,val ispop: Boolean,dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext,isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("秒杀列表",response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "秒杀"
                databean.page = page
                // This is a string comparison, so "1" matches but "01" or a null page does not. On
                // other pages time_arr is never read, and timeList is not set here.
                if (page == "1") {
                    var timeList: ArrayList<DataBean.Time> = arrayListOf()
                    var jsonArrayTime = JSONArray(obj.getString("time_arr"))
                    for (j in 0..jsonArrayTime.length() - 1) {
                        var time: DataBean.Time = DataBean.Time()
                        var jsonObjectTime = JSONObject(jsonArrayTime.get(j).toString())
                        time.ms_status = jsonObjectTime.getString("ms_status")
                        // ms_timestamp must be numeric or a numeric string. Otherwise getInt
                        // throws and the whole response is dropped with a failure.
                        time.ms_timestamp = jsonObjectTime.getInt("ms_timestamp")
                        time.time = jsonObjectTime.getString("time")
                        // type is the slot's 1-based position in time_arr, not a server value: the
                        // first slot gets "1", the third gets "3".
                        time.type = (j + 1).toString()
                        timeList.add(time)
                    }
                    databean.timeList = timeList
                }
                var serveList: ArrayList<DataBean.Serve> = arrayListOf()
                var jsonArray = JSONArray(obj.getString("list"))
                // These items use a different key set from the search results, with status, sy_num
                // and bfb among the nine keys, and every key must be present in every item.
                for (i in 0..jsonArray.length() - 1) {
                    var serve: DataBean.Serve = DataBean.Serve()
                    var jsonObject = JSONObject(jsonArray.get(i).toString())
                    serve.fw_id = jsonObject.getString("fw_id")
                    serve.photo = jsonObject.getString("photo")
                    serve.title = jsonObject.getString("title")
                    serve.price = jsonObject.getString("price")
                    serve.yuanjia = jsonObject.getString("yuanjia")
                    serve.num = jsonObject.getString("num")
                    // serve.status is the item's own status string, separate from the response
                    // status checked above.
                    serve.status = jsonObject.getString("status")
                    serve.sy_num = jsonObject.getString("sy_num")
                    serve.bfb = jsonObject.getString("bfb")
                    serveList.add(serve)
                }
                databean.serveList = serveList
                // Both loops run over 0..length-1, so an empty array gives an empty list and still
                // reaches onSuccess.
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("秒杀",obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("秒杀")
        }
    }

    override fun onError(response: Response<String>) {
        // A failed request maps to onFailure with the same tag as a parse error.
        onListener.onFailure("秒杀")
    }
}
