/*
 * Parses an order-list reply into a DataBean tagged "列表" whose orderList holds one DataBean.Order
 * per element, then passes it to an OngetDataListener. Status "200" builds the list, "404" passes
 * msg to onError, and any other status calls nothing. A JSONException from any step becomes
 * onFailure("列表"), and so does a failed request through onError.
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 订单列表回调
 */
open class OrderLbCallback(private val page:String,private val onListener: OngetDataListener, context:Context, isPop:Boolean,
                      dialogContext: Context, isShowDialog: Boolean, dialogMessage: String)
    : StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单列表",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "列表"
                // page is stored as passed, e.g. "2", and is not checked against the reply.
                data.page = page
                val orderList=ArrayList<DataBean.Order>()
                // list is read as text and parsed again. A missing list fails the whole reply,
                // while an empty array gives success with an empty orderList.
                val array= JSONArray(jsonObject.getString("list"))
                val length=array.length()
                for(i in 0 until  length){
                    val order=DataBean.Order()
                    // Each element must be an object holding all eleven keys below; one missing
                    // key aborts the whole page and the listener gets onFailure.
                    val jsonObject2=JSONObject(array.get(i).toString())
                    order.order_id = jsonObject2.getString("order_id")//id
                    order.order_sn = jsonObject2.getString("order_sn")//订单编号
                    order.order_status = jsonObject2.getString("order_status")
                    order.photo = jsonObject2.getString("photo")//服务图片
                    order.type = jsonObject2.getString("type")
                    order.title = jsonObject2.getString("title")//服务标题
                    // Values are kept as the strings getString returns. Nothing here converts
                    // price, num or sum_price, or checks one against the others.
                    order.price = jsonObject2.getString("price")//单价
                    order.num = jsonObject2.getString("num")//数量
                    order.sum_price = jsonObject2.getString("sum_price")//总金额
                    order.refuse_content = jsonObject2.getString("refuse_content")//拒绝原因
                    order.code = jsonObject2.getString("code")
                    orderList.add(order)
                }
                data.orderList = orderList
                // The tag "列表" is the same one MyWatchCallback uses, so the type field alone does
                // not tell these two results apart.
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("列表",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")

    }
}
