/*
 * Builds a technician's home-page DataBean from one reply and hands it to an OngetDataListener.
 * onSuccess checks status: "200" fills a DataBean.Technician from two levels of the body plus a
 * photo list, "404" forwards msg to onError, and other statuses call nothing. Parse errors and
 * request failures end in onFailure with "主页".
 */
package com.lordevia.customer.model.imple

import android.content.Context

import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.callback.StringDialogCallback
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * [class] 功能模块         谜商-主页
 */
open class TechnicianHomeCallback( onListener: OngetDataListener,  context: Context, ispop: Boolean,  dialogContext: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {
    private var onListener: OngetDataListener
    private var context: Context
    private var ispop: Boolean
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商-主页", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "主页"
                val technician = DataBean.Technician()
                // The four counters are read from the top level of the body, and the profile
                // fields are read from userinfo below.
                technician.count_order = obj.getString("count_order")
                technician.count_fuwu = obj.getString("count_fuwu")
                technician.hpl = obj.getString("hpl")
                technician.fensi = obj.getString("fensi")
                // userinfo is read as text and parsed again, so it must be an object or a string
                // holding one; every key below must exist in it.
                val obj1 = JSONObject(obj.getString("userinfo"))
                technician.face = obj1.getString("face")
                technician.name = obj1.getString("name")
                technician.shop_name = obj1.getString("shop_name")
                technician.desc = obj1.getString("desc")
                technician.level_img = obj1.getString("level_img")
                technician.gongling = obj1.getString("gongling")
                technician.shop_level = obj1.getString("shop_level")
                technician.shop_id = obj1.getString("shop_id")
                // is_gz is copied as text with no check of its value.
                technician.is_gz=obj1.getString("is_gz")
                bean.technician = technician
                val imgList: ArrayList<LocalMedia> = ArrayList()
                // photos is read from userinfo, not from the top level. Each element's text
                // becomes one LocalMedia path, so three URLs give a list_img of size 3.
                val array = JSONArray(obj1.getString("photos"))
                for (i in 0 until array.length()) {
                    val media: LocalMedia = LocalMedia()
                    media.path = array.get(i).toString()
                    imgList.add(media)
                }
                bean.list_img = imgList
                // technician and list_img are both set before the single listener call, so the
                // listener sees them together.
                onListener.onSuccess(bean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("主页", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            // On any JSONException the listener gets onFailure.
            e.printStackTrace()
            onListener.onFailure("主页")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("主页")
    }

    init {
        this.onListener = onListener
        this.context = context
        this.ispop = ispop
    }
}
