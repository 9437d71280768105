/*
 * Turns the home-page response into one DataBean holding seven lists and the search title, then
 * hands it to an OngetDataListener under the tag "首页". Each list is built the same way: a key
 * under data is read as JSON text and parsed as an array. Every element is then parsed again as an
 * object, and its fields are copied into a fresh item. Status "404" sends the server msg to
 * onError, other non-200 statuses notify nothing, and transport errors or parse failures go to
 * onFailure. The dialog arguments pass straight to StringDialogCallback.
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

/**
 * 首页
 */
open class HomeCallback(
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    dialogContext: Context, isShowDialog: Boolean, dialogMsg: String?
) : StringDialogCallback(dialogContext, isShowDialog, dialogMsg) {

    /**
     * Every section below is required. One missing key or one array that fails to parse throws,
     * drops the whole page and reports a failure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("首页", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            val status = jsonObject.getString("status")
            if (status == "200") {
                val dataBean = DataBean()
                dataBean.type = "首页"

                // data must be an object; its text is parsed again here, so a string value or a
                // missing data key throws before any list is built.
                val data = JSONObject(jsonObject.getString("data"))

                // 轮播图
                var bannerList = arrayListOf<DataBean.Banner>()
                // An empty top_banner array gives an empty list rather than a failure, but a value
                // that is not an array throws.
                val bannerJSONArray = JSONArray(data.getString("top_banner"))
                for (i in 0 until bannerJSONArray.length()) {
                    val banner = DataBean.Banner()
                    // This jsonObject shadows the response object only inside the loop, and the
                    // same pattern repeats in each loop below; the 404 branch still sees the outer
                    // object.
                    val jsonObject = JSONObject(bannerJSONArray.get(i).toString())
                    banner.banner_img = jsonObject.getString("banner_img")
                    banner.background_img = jsonObject.getString("background_img")
                    banner.banner_url = jsonObject.getString("banner_url")
                    banner.fw_id = jsonObject.getString("fw_id")
                    bannerList.add(banner)
                }
                dataBean.bannerList = bannerList

                // 分类
                var cateList = arrayListOf<DataBean.Cate>()
                // For example, take three categories where the second lacks photo: the throw comes
                // at i = 1, and the first category is discarded along with the banners already
                // built.
                var cateJSONArray = JSONArray(data.getString("cate_list"))
                for (i in 0 until cateJSONArray.length()) {
                    val cate = DataBean.Cate()
                    val jsonObject = JSONObject(cateJSONArray.get(i).toString())
                    cate.cate_id = jsonObject.getString("cate_id")
                    cate.cate_name = jsonObject.getString("cate_name")
                    cate.photo = jsonObject.getString("photo")
                    cateList.add(cate)
                }
                dataBean.cateList = cateList

                // 推荐技师
                var technicianList = arrayListOf<DataBean.Technician>()
                // Recommended entries fill the Technician type, not Banner, and each entry must
                // carry all five fields.
                val recommendJSONArray = JSONArray(data.getString("shop_tj"))
                for (i in 0 until recommendJSONArray.length()) {
                    val technician = DataBean.Technician()
                    val jsonObject = JSONObject(recommendJSONArray.get(i).toString())
                    technician.js_id = jsonObject.getString("js_id")
                    technician.name = jsonObject.getString("name")
                    technician.shop_name = jsonObject.getString("shop_name")
                    technician.face = jsonObject.getString("face")
                    technician.level_img = jsonObject.getString("level_img")
                    technicianList.add(technician)
                }
                dataBean.technicianList = technicianList

                // 秒杀广告
                var seckillList = arrayListOf<DataBean.Banner>()
                // Seckill entries read only banner_img, so this code never sets their
                // background_img, banner_url or fw_id.
                val seckillJSONArray = JSONArray(data.getString("miaosha_ad"))
                for (i in 0 until seckillJSONArray.length()) {
                    val banner = DataBean.Banner()
                    val jsonObject = JSONObject(seckillJSONArray.get(i).toString())
                    banner.banner_img = jsonObject.getString("banner_img")
                    seckillList.add(banner)
                }
                dataBean.adBannerList = seckillList

                // 广告图
                var themeList = arrayListOf<DataBean.Banner>()
                // Unlike the seckill entries, these also need banner_url and fw_id, and they go to
                // adBannerList1 rather than adBannerList.
                val themeJSONArray = JSONArray(data.getString("ad_img"))
                for (i in 0 until themeJSONArray.length()) {
                    val banner = DataBean.Banner()
                    val jsonObject = JSONObject(themeJSONArray.get(i).toString())
                    banner.banner_img = jsonObject.getString("banner_img")
                    banner.banner_url = jsonObject.getString("banner_url")
                    banner.fw_id = jsonObject.getString("fw_id")
                    themeList.add(banner)
                }
                dataBean.adBannerList1 = themeList

                // 服务分类_1
                var cateList1 = arrayListOf<DataBean.Cate>()
                // Both service category lists read only cate_id and cate_name, never photo, and
                // fill cateList1 and cateList2 respectively.
                val cate1JSONArray = JSONArray(data.getString("fuwu_cata1"))
                for (i in 0 until cate1JSONArray.length()) {
                    val cate = DataBean.Cate()
                    val jsonObject = JSONObject(cate1JSONArray.get(i).toString())
                    cate.cate_id = jsonObject.getString("cate_id")
                    cate.cate_name = jsonObject.getString("cate_name")
                    cateList1.add(cate)
                }
                dataBean.cateList1 = cateList1

                // 服务分类_2
                var cateList2 = arrayListOf<DataBean.Cate>()
                val cate2JSONArray = JSONArray(data.getString("fuwu_cata2"))
                for (i in 0 until cate2JSONArray.length()) {
                    val cate = DataBean.Cate()
                    val jsonObject = JSONObject(cate2JSONArray.get(i).toString())
                    cate.cate_id = jsonObject.getString("cate_id")
                    cate.cate_name = jsonObject.getString("cate_name")
                    cateList2.add(cate)
                }
                dataBean.cateList2 = cateList2

                // 搜索标题
                dataBean.text = data.getString("search_title")
                onListener.onSuccess(dataBean)
            } else if (status == "404") {
                onListener.onError("首页", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            // Any parse failure is reported through onFailure, as a transport error is.
            e.printStackTrace()
            onListener.onFailure("首页")
        }
    }

    /**
     * A transport or HTTP-level error gets the same onFailure tag as a parse failure, so the
     * listener cannot tell the two apart.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("首页")
    }
}
