/*
 * Parses one page of service search results into DataBean.serveList and copies the page passed to
 * the constructor onto the bean unchanged. Each element of "list" becomes one Serve, kept in
 * server order. The listener gets onSuccess with the bean, onError with msg for status "404", or
 * onFailure on a JSON error or a failed request, and all of these use one type tag.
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

open class SearchServeCallback(val page: String?, val onListener: OngetDataListener, val context: Context, val ispop: Boolean, dialogContext: Context?, isNeedDialog: Boolean, dialogHint: String?) : StringDialogCallback(dialogContext, isNeedDialog, dialogHint) {
    override fun onSuccess(response: Response<String>) {
        // The body is prefixed with page, so a null page is logged as "null".
        LogUtils.e("搜索服务", "" + page + ",.," + response.body())
        try {
            var obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                var databean: DataBean = DataBean()
                databean.type = "列表"
                databean.page = page
                var goodsList: ArrayList<DataBean.Serve> = arrayListOf()
                var jsonArray = JSONArray(obj.getString("list"))
                // With an empty array the range 0..-1 is empty and the listener still receives an
                // empty serveList.
                for (i in 0..jsonArray.length() - 1) {
                    var serve: DataBean.Serve = DataBean.Serve()
                    var jsonObject = JSONObject(jsonArray.get(i).toString())
                    // Every item must supply all twelve keys. One missing key aborts the whole
                    // page with onFailure, because the JSONException is caught outside the loop.
                    serve.fw_id = jsonObject.getString("fw_id")
                    serve.photo = jsonObject.getString("photo")
                    serve.title = jsonObject.getString("title")
                    serve.price = jsonObject.getString("price")
                    serve.yuanjia = jsonObject.getString("yuanjia")
                    serve.yuyue_count = jsonObject.getString("yuyue_count")
                    serve.face = jsonObject.getString("face")
                    // serve.type is the item's own type from the response, unrelated to the bean's
                    // type tag set above.
                    serve.type = jsonObject.getString("type")
                    serve.name = jsonObject.getString("name")
                    serve.shop_name = jsonObject.getString("shop_name")
                    serve.num = jsonObject.getString("num")
                    serve.level_img = jsonObject.getString("level_img")
                    goodsList.add(serve)
                }
                databean.serveList = goodsList
                // onSuccess runs only after every item has parsed, so a partial list is never
                // delivered.
                onListener.onSuccess(databean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表",obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    /**
     * A failed request is reported through onFailure with the same tag as a parse error.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
