/*
 * Builds the service-detail DataBean, tagged 详情, from one reply. The nested details object fills a
 * Serve and supplies two image lists. pl_list supplies the comments, each parsed by the same rules
 * as in ServePlCallback. A 200 reply ends in onSuccess, a 404 in onError, and a parse error or a
 * failed request in onFailure. Any other status makes no listener call.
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

//服务详情
open class ServeXqCallback(
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    c: Context,
    showDialog: Boolean,
    msg: String
) : StringDialogCallback(c, showDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-详情", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "详情"

                val serviceBean = DataBean.Serve()
                // details is both the top-level key and a key inside that object; the inner one is
                // what fills serviceBean.details.
                val serve_object = JSONObject(obj.getString("details"))
                serviceBean.fw_id = serve_object.getString("fw_id")
                serviceBean.type = serve_object.getString("type")
                serviceBean.num = serve_object.getString("num")
                serviceBean.title = serve_object.getString("title")
                serviceBean.price = serve_object.getString("price")
                serviceBean.yuanjia = serve_object.getString("yuanjia")
                serviceBean.yuyue_count = serve_object.getString("yuyue_count")
                // getString also accepts numbers and booleans and returns them as text, so these
                // fields do not depend on how the server types them.
                serviceBean.is_sc = serve_object.getString("is_sc")

                serviceBean.js_id = serve_object.getString("js_id")
                serviceBean.face = serve_object.getString("face")
                serviceBean.level_img = serve_object.getString("level_img")
                serviceBean.shop_level = serve_object.getString("shop_level")
                serviceBean.count_order = serve_object.getString("count_order")
                serviceBean.name = serve_object.getString("name")
                serviceBean.shop_name = serve_object.getString("shop_name")

                // This reply names the key count_fw, while the submit-order reply names it
                // count_fuwu.
                serviceBean.count_fw = serve_object.getString("count_fw")
                serviceBean.pl_num = serve_object.getString("pl_num")
                serviceBean.shop_id = serve_object.getString("shop_id")
                serviceBean.details = serve_object.getString("details")
                serviceBean.ms_status = serve_object.getString("ms_status")
                // ms_timestamp is kept as raw text, with no conversion here.
                serviceBean.ms_timestamp = serve_object.getString("ms_timestamp")

                serviceBean.is_open = serve_object.getString("is_open")
                serviceBean.sy_num = serve_object.getString("sy_num")
                val photos1 = java.util.ArrayList<String>()
                // Two image lists come from details: photo fills serviceBean.photos as plain
                // strings, and photos fills dataBean.list_img as LocalMedia. Both keys must be
                // present, or the whole reply fails.
                val array1 = JSONArray(serve_object.getString("photo"))
                for (i in 0 until array1.length()) {
                    photos1.add(array1.get(i).toString())

                }
                serviceBean.photos = photos1
                dataBean.serve = serviceBean



                val pjList = java.util.ArrayList<DataBean.Pj>()
                // A missing key in any one comment discards the whole detail, not just the comment
                // list.
                val json_array = JSONArray(obj.getString("pl_list"))
                for (i in 0 until json_array.length()) {
                    val pj = DataBean.Pj()
                    val item = JSONObject(json_array.get(i).toString())
                    pj.id = item.getString("pl_id")
                    pj.details = item.getString("details")
                    pj.face = item.getString("face")
                    pj.nickname = item.getString("nickname")
                    pj.xing = item.getString("xing")
                    pj.create_time = item.getString("create_time")
                    pj.huifu = item.getString("huifu")

                    val imgs = java.util.ArrayList<LocalMedia>()
                    val arr = JSONArray(item.getString("photos"))
                    for (j in 0 until arr.length()) {
                        val localMedia = LocalMedia()
                        localMedia.path = arr.get(j).toString()
                        imgs.add(localMedia)
                    }
                    pj.imgList = imgs
                    pjList.add(pj)

                }
                dataBean.pjList=pjList

                val arr = java.util.ArrayList<LocalMedia>()
                // This photos array is read from the details object, not from the top-level reply.
                val detailArr = JSONArray(serve_object.getString("photos"))
                for (j in 0 until detailArr.length()) {
                    val localMedia = LocalMedia()
                    localMedia.path = detailArr.get(j).toString()
                    arr.add(localMedia)
                }
                dataBean.list_img=arr

                // onSuccess runs only after the Serve, the comments and list_img have all parsed.
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("详情", obj.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }

    }

    override fun onError(response: Response<String>) {
        // A failed request and a parse error both reach the listener as onFailure tagged 详情.
        onListener.onFailure("详情")
    }
}
