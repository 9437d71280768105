/*
 * Parses the wallet reply of an OkGo request into a DataBean tagged "钱包" and reports it to an
 * OngetDataListener. onSuccess handles a delivered body: status "200" builds the account fields
 * and the bill list, "404" passes the server msg to onError, and any JSONException becomes
 * onFailure. onError turns a failed request into onFailure with the same tag. Only the last three
 * constructor arguments are passed to StringDialogCallback.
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
 * 我的-钱包回调
 */
open class MyWalletCallback(private val page:String,private val onListener: OngetDataListener, context:Context,
                       isPop:Boolean, dialogContext: Context, isShowDialog: Boolean, dialogMessage: String)
    : StringDialogCallback(dialogContext,isShowDialog,dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-钱包",response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Status is compared as a string. A status other than "200" or "404" ends with no
            // listener call, and a missing status key goes to onFailure.
            if("200" == jsonObject.getString("status")){
                val data=DataBean()
                data.type = "钱包"
                // 第一页额外带有账户信息
                if("1" == page){
                    // info is read as text and parsed again, so on page "1" a missing or
                    // non-object info fails the whole reply. On page "2", info is never read, and
                    // mobile and mb are not set here.
                    val info=JSONObject(jsonObject.getString("info"))
                    data.mobile = info.getString("mobile")//联系电话
                    data.mb = info.getString("mb")
                }

                data.page = page

                val billList=ArrayList<DataBean.Bill>()
                // An empty list still reaches onSuccess with no bills; a missing key or non-object
                // element is printed and reported through onFailure.
                val array= JSONArray(jsonObject.getString("list"))
                val length=array.length()
                for(i in 0 until  length){
                    val bill=DataBean.Bill()
                    val jsonObject2=JSONObject(array.get(i).toString())
                    bill.content = jsonObject2.getString("content")//账单内容
                    bill.create_time = jsonObject2.getString("create_time")//账单创建时间
                    bill.type = jsonObject2.getString("type")
                    bill.money = jsonObject2.getString("money")//金额
                    billList.add(bill)
                }
                data.billList = billList
                onListener.onSuccess(data)
            }else if("404" == jsonObject.getString("status")){
                onListener.onError("钱包",jsonObject.getString("msg"))
            }
        }catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("钱包")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("钱包")

    }
}
