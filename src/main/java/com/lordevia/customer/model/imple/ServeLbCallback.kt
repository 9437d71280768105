/*
 * Turns one page of the service-list reply into a DataBean and hands it to the OngetDataListener,
 * tagging every outcome 服务. onSuccess checks the status first. On page "1" it also builds the
 * banners and both category levels, and records which category is selected. It then always parses
 * the service rows. Within this class the filter fields are used only for the log line, except
 * cateId and sCateId, which also pick the selected category indexes. onError and any parse failure
 * both end in onFailure.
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

//服务列表
open class ServeLbCallback(
    private val fid: String,
    private val cateId: String,
    private val sCateId: String,
    private val sort: String,
    private val shopLevel: String,
    private val jsLevel: String,
    private val minPrice: String,
    private val maxPrice: String,
    private val page: String,
    private val onListener: OngetDataListener,
    private val context: Context,
    private val ispop: Boolean,
    c: Context,
    showDialog: Boolean,
    msg: String
) : StringDialogCallback(c, showDialog, msg) {

    /**
     * Parses one page of the service list. Only status "200" or "404" reaches onSuccess or
     * onError. Any other status ends with no listener call; a JSONException from a missing key or
     * bad text ends with a printed stack trace and onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        // Both log lines run before parsing, so a reply that later fails to parse is still
        // recorded next to the filters that produced it.
        LogUtils.e("服务列表", "fid=" + fid + ",cate_id=" + cateId + ",s_cate_id=" + sCateId +
                ",sort=" + sort + ",shop_level=" + shopLevel + ",js_level=" + jsLevel + ",min_price=" + minPrice +
                ",max_price=" + maxPrice + ",page=" + page)
        LogUtils.e("服务列表", response.body())
        try {
            val obj = JSONObject(response.body())
            // getString throws when status is absent, so such a reply goes to onFailure rather
            // than being ignored.
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "服务"
                dataBean.page = page

                // The header data is built only for the first page, compared as text, so "01" does
                // not count. On later pages bannerList, cateList3, cateList4, pos and pos1 stay as
                // DataBean sets them.
                if (page == "1") {
                    val bannerList = ArrayList<DataBean.Banner>()
                    // getString returns the banner array as JSON text, which JSONArray parses
                    // again. A missing banner key fails the whole page, not just the banners.
                    val arr_banner = JSONArray(obj.getString("banner"))
                    for (i in 0 until arr_banner.length()) {
                        val bannerBean = DataBean.Banner()
                        // Each element is parsed again from its text form; an element that is not
                        // an object throws JSONException and discards the page.
                        val item = JSONObject(arr_banner.get(i).toString())
                        bannerBean.banner_img = item.getString("banner_img")
                        bannerBean.banner_url = item.getString("banner_url")
                        bannerBean.fw_id = item.getString("fw_id")
                        bannerList.add(bannerBean)
                    }
                    dataBean.bannerList = bannerList


                    val cateList2 = ArrayList<DataBean.Cate.Cate_2>()
                    val arr_cate2 = JSONArray(obj.getString("cate_list"))
                    for (i in 0 until arr_cate2.length()) {
                        val item = JSONObject(arr_cate2.get(i).toString())
                        val bean = DataBean.Cate.Cate_2()
                        // pos ends as the index of the last entry whose cate_id equals cateId: ids
                        // ["3","5","5"] with cateId "5" give pos 2. With no match, pos is left
                        // untouched.
                        if (cateId == item.getString("cate_id")) {
                            dataBean.pos = i
                        }
                        bean.cate_id = item.getString("cate_id")
                        bean.cate_name = item.getString("cate_name")
                        cateList2.add(bean)

                    }
                    // The second category level is stored in cateList3 and the third in cateList4,
                    // as the DataBean fields are named.
                    dataBean.cateList3 = cateList2


                    val cateList3 = ArrayList<DataBean.Cate.Cate_2.Cate_3>()
                    val arr_cate3 = JSONArray(obj.getString("scate_list"))
                    for (i in 0 until arr_cate3.length()) {
                        val item = JSONObject(arr_cate3.get(i).toString())
                        val bean = DataBean.Cate.Cate_2.Cate_3()
                        // pos1 follows the same last-match rule, comparing sCateId with s_cate_id
                        // in scate_list.
                        if (sCateId == item.getString("s_cate_id")) {
                            dataBean.pos1 = i
                        }
                        // Cate_3 keeps the s_cate_id value in its cate_id field.
                        bean.cate_id = item.getString("s_cate_id")
                        bean.cate_name = item.getString("cate_name")
                        bean.photo = item.getString("photo")
                        cateList3.add(bean)
                    }
                    dataBean.cateList4 = cateList3
                }
                val serveList = ArrayList<DataBean.Serve>()
                // The service rows are parsed on every page; an empty array still reaches
                // onSuccess, with an empty serveList.
                val arr_serve = JSONArray(obj.getString("list"))
                for (i in 0 until arr_serve.length()) {
                    val serveBean = DataBean.Serve()
                    val item = JSONObject(arr_serve.get(i).toString())
                    serveBean.fw_id = item.getString("fw_id")
                    serveBean.photo = item.getString("photo")
                    serveBean.title = item.getString("title")
                    serveBean.price = item.getString("price")
                    serveBean.yuanjia = item.getString("yuanjia")
                    serveBean.type = item.getString("type")
                    serveBean.num = item.getString("num")
                    serveBean.yuyue_count = item.getString("yuyue_count")
                    serveBean.face = item.getString("face")
                    serveBean.name = item.getString("name")
                    serveBean.shop_name = item.getString("shop_name")
                    serveBean.level_img = item.getString("level_img")
                    serveList.add(serveBean)
                }

                dataBean.serveList = serveList
                onListener.onSuccess(dataBean)

            } else if (obj.getString("status") == "404") {
                // A 404 reply without msg throws here and is reported as onFailure instead of
                // onError.
                onListener.onError("服务", obj.getString("msg"))
            }


        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("服务")
        }

    }

    override fun onError(response: Response<String>) {
        // A failed request and a parse error reach the listener as the same onFailure call, so it
        // cannot tell them apart.
        onListener.onFailure("服务")
    }
}
