/*
 * Sends one HTTP POST per backend operation through OkGo and hands each reply to a callback
 * object, which forwards results to the caller's OngetDataListener. Every method follows the same
 * sequence. It starts the POST on a URL taken from Httputils, or on a caller-supplied URL in
 * serve_pay and order_cancel. It then tags the request with the Context, adds the parameter set
 * returned by SignUtils.encryption(), adds its own form fields and calls execute with a callback
 * built for that operation. The class keeps no state, and each method returns as soon as the
 * request is queued, so results arrive only later through the callback. A few methods (yzm,
 * order_pj, my_info_xg, my_feedback) keep the builder in a local variable so they can leave fields
 * out before sending.
 */
package com.lordevia.customer.model.imple

import android.content.Context
import com.lordevia.customer.model.Model
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.SignUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.utils.Httputils
import com.lzy.okgo.OkGo
import java.io.File

/**
 * Has no fields, so each call depends only on its arguments and on values read from Httputils,
 * SignUtils and StringUtils. Every callback constructor receives the listener, the context twice,
 * ispop twice and the loading text "加载中..." in that order. Some also take request values at the
 * front. Each callback is passed as `object : X(...) {}`, an anonymous subclass, which Kotlin
 * allows only when X is open or abstract.
 */
class ModelImple : Model {

    /**
     * 获取启屏图
     */
    override fun frist_ad(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own, only the signed parameter set. Tagging with the Context lets
        // OkGo cancel every request carrying that tag through cancelTag(context). This method has
        // nothing to return: the result reaches onListener only through FristAdCallback after the
        // network call finishes.
        OkGo.post<String>(Httputils.frist_ad)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : FristAdCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 获取验证码
     */
    override fun yzm(context: Context, mobile: String, type: String, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is held in request so that type can be added only when it is not blank.
        val request = OkGo.post<String>(Httputils.yzm)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("sta", "1")
        // When StringUtils.isSpace(type) is true, the form has no type key at all rather than an
        // empty one. Every other yzm field is added unconditionally, including the fixed sta value
        // "1".
        if (!StringUtils.isSpace(type))
            // The value returned by params is discarded. OkGo's params adds the field to the same
            // builder it is called on, so the field still goes out with the request.
            request.params("type", type)

        // Execute is called only after the optional type field has had its chance to be added.
        // Adding fields after this call would have no effect on the request already sent.
        request.execute(object : ModelImpleYzmCallback(onListener, context, ispop, context, ispop, "加载中...") {
        })
    }

    /**
     * 注册账号
     */
    override fun regist(context: Context, mobile: String, code: String, password: String, codes: String, ispop: Boolean, onListener: OngetDataListener) {
        // All four fields are sent even when empty.
        OkGo.post<String>(Httputils.regist)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("code", code)
                .params("password", password)
                .params("codes", codes)
                .execute(object : RegisterCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 忘记密码
     */
    override fun wjmm(context: Context, mobile: String, code: String, password: String, ispop: Boolean, onListener: OngetDataListener) {
        // All three fields are posted as passed, with no check here for empty strings or for the
        // code having come from an earlier yzm call.
        OkGo.post<String>(Httputils.wjmm)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("code", code)
                .params("password", password)
                .execute(object : ModelImpleWjmmCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 密码登录
     */
    override fun login_pass(context: Context, mobile: String, password: String, ispop: Boolean, onListener: OngetDataListener) {
        // The password is added to the form exactly as passed in. SignUtils.encryption() takes no
        // arguments, so the mobile and password never reach it.
        OkGo.post<String>(Httputils.login_pass)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("password", password)
                .execute(object : LoginPassCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 验证码登录
     */
    override fun login_yzm(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts mobile and code as given. Nothing here checks the code's length or format before
        // sending.
        OkGo.post<String>(Httputils.login_yzm)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)
                .params("code", code)
                .execute(object : LoginYzmCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 微信授权登录
     */
    override fun login_wechat(context: Context, openid: String, ispop: Boolean, onListener: OngetDataListener) {
        // The openid is the only form field beyond the signed set. LoginWechatCallback receives
        // none of the request values, just the common constructor arguments.
        OkGo.post<String>(Httputils.login_wechat)
                .tag(context)
                .params(SignUtils.encryption())
                .params("openid", openid)
                .execute(object : LoginWechatCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 微信授权登录绑定
     */
    override fun login_wechat_bd(context: Context, openid: String, nickname: String, face: String, mobile: String, code: String, codes: String, ispop: Boolean, onListener: OngetDataListener) {
        // All six binding fields are added unconditionally, even when blank, unlike yzm where type
        // is optional. Because every one is a String, swapping two arguments at a call site would
        // still compile and post the values under the wrong keys.
        OkGo.post<String>(Httputils.login_wechat_bd)
                .tag(context)
                .params(SignUtils.encryption())
                .params("openid", openid)
                .params("nickname", nickname)
                .params("face", face)
                .params("mobile", mobile)
                .params("code", code)
                .params("codes", codes)
                .execute(object : LoginWechatBdCallback(onListener, context, ispop, context, ispop, "加载中...") {
                })
    }

    /**
     * 首页
     */
    override fun home(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own, so every call sends the same form apart from whatever
        // SignUtils.encryption() produces.
        OkGo.post<String>(Httputils.home)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : HomeCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 首页服务列表
     */
    override fun home_serve(context: Context, cate_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // The callback gets p before cate_id, the reverse of the posted order. Both are Strings,
        // so swapping them here would compile without error and silently mix up page and category
        // in the callback.
        OkGo.post<String>(Httputils.home_server)
                .tag(context)
                .params(SignUtils.encryption())
                .params("cate_id", cate_id)     // 服务类目id
                .params("p", p)                 // 页码
                .execute(object : HomeServeCallback(p, cate_id, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务分类
     */
    override fun type(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set and has CategoryCallback handle the reply. No category id or
        // page is sent.
        OkGo.post<String>(Httputils.type)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : CategoryCallback(onListener, context, ispop, context, ispop, "加载中...") {})
    }

    /**
     * 服务列表
     */
    override fun serve_lb(context: Context, fid: String, cate_id: String, s_cate_id: String, sort: String, shop_level: String, js_level: String, min_price: String, max_price: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // All nine filter values are posted even when empty, and the same nine go to
        // ServeLbCallback in the posted order. Since every one is a String, the constructor
        // arguments must be kept in exactly this order, because a swap compiles silently.
        OkGo.post<String>(Httputils.serve_lb)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fid", fid)                     // 上级id
                .params("cate_id", cate_id)             // 筛选条件
                .params("s_cate_id", s_cate_id)         // 地区筛选条件
                .params("sort", sort)                   // 排序 1 销量排序 2 价格排序
                .params("shop_level", shop_level)       // 店铺等级
                .params("js_level", js_level)           // 技师等级
                .params("min_price", min_price)         // 最低价格
                .params("max_price", max_price)         // 最高价格
                .params("p", p)                         // 页码
                .execute(object : ServeLbCallback(fid, cate_id, s_cate_id, sort, shop_level, js_level, min_price, max_price, p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务详情
     */
    override fun serve_xq(context: Context, fw_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only fw_id besides the signed set. ServeXqCallback gets no request values, so it
        // cannot tell which fw_id it is answering for.
        OkGo.post<String>(Httputils.serve_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fw_id", fw_id)     // 服务id
                .execute(object : ServeXqCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务收藏
     */
    override fun serve_collect(context: Context, pos: Int, fw_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // pos is an Int that is never posted; it goes only to ServeCollectCallback. The server
        // sees only fw_id.
        OkGo.post<String>(Httputils.serve_collect)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fw_id", fw_id)     // 服务id
                .execute(object : ServeCollectCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务评论列表
     */
    override fun serve_pl(context: Context, fw_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is both posted and passed to ServePlCallback, while fw_id is posted only. Both copies
        // of p come from the same argument, so they always match.
        OkGo.post<String>(Httputils.serve_pl)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fw_id", fw_id)     // 服务id
                .params("p", p)             // 页码
                .execute(object : ServePlCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 获取服务预订单信息
     */
    override fun serve_order(context: Context, fw_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts fw_id alone. The order details are produced by the server, and ServeOrderCallback
        // receives only the common constructor arguments.
        OkGo.post<String>(Httputils.serve_order)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fw_id", fw_id)     // 服务id
                .execute(object : ServeOrderCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务下单付款
     */
    override fun serve_pay(context: Context, url: String, fw_id: String, addr_id: String, num: String, fuwu_time: String, content: String, order_id: String, pay_type: String, fp_id: String, tid: String, ispop: Boolean, onListener: OngetDataListener) {
        // The URL comes from the caller, so the same field set can be posted to whichever endpoint
        // is passed. All nine fields are sent even when empty, and fw_id and pay_type are also
        // handed to ServePayCallback in that order.
        OkGo.post<String>(url)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fw_id", fw_id)         // 服务id
                .params("addr_id", addr_id)     // 地址id
                .params("num", num)             // 数量
                .params("fuwu_time", fuwu_time) // 服务时间
                .params("content", content)     // 留言
                .params("order_id", order_id)   // 订单id
                .params("pay_type", pay_type)   // 支付方式 1微信 2支付宝
                .params("fp_id", fp_id)         //发票id
                .params("tid", tid)             //保险id
                .execute(object : ServePayCallback(fw_id, pay_type, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 订单列表
     */
    override fun order_lb(context: Context, status: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Both status and p are posted, but only p is handed to OrderLbCallback. The callback
        // therefore never receives the status that was requested.
        OkGo.post<String>(Httputils.order_lb)
                .tag(context)
                .params(SignUtils.encryption())
                .params("status", status)    // 状态 0全部 1服务中 2已完成
                .params("p", p)             // 页数
                .execute(object : OrderLbCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 取消订单
     */
    override fun order_cancel(context: Context, url: String, pos: Int, order_id: String, cancel_content: String, ispop: Boolean, onListener: OngetDataListener) {
        // Like serve_pay, this takes its URL from the caller instead of Httputils. pos goes only
        // to OrderCancelCallback and is not posted.
        OkGo.post<String>(url)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)               // 订单id
                .params("cancel_content", cancel_content)   // 取消描述
                .execute(object : OrderCancelCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 删除订单
     */
    override fun order_delete(context: Context, pos: Int, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // The type field is fixed at "1", so this method only ever sends that value; other values
        // of type cannot be sent through it.
        OkGo.post<String>(Httputils.order_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)   // 订单id
                .params("type", "1")            // 1删除 2恢复
                .execute(object : OrderDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务订单详情
     */
    override fun order_xq(context: Context, order_id: String, xid: String, ispop: Boolean, onListener: OngetDataListener) {
        // Both ids are always posted, even when xid is empty. OrderDetailCallback receives neither
        // of them.
        OkGo.post<String>(Httputils.order_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)   // 订单id
                .params("xid", xid)   // 消息订单id
                .execute(object : OrderDetailCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 小费打赏
     */
    override fun order_reward(context: Context, js_id: String, mb: String, ispop: Boolean, onListener: OngetDataListener) {
        // mb is posted as the raw string given, with no numeric parsing or range check here.
        OkGo.post<String>(Httputils.order_reward)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id)     // 技师id
                .params("mb", mb)           // 打赏
                .execute(object : OrderRewardCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 服务订单评价
     */
    override fun order_pj(context: Context, order_id: String, xing: String, details: String, photos: List<File>, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is held in request so the photo list can be added only when there is one.
        // The fixed fields are set first.
        val request = OkGo.post<String>(Httputils.order_pj)
                .tag(context)
                .params(SignUtils.encryption())
                .params("order_id", order_id)   // 订单id
                .params("xing", xing)           // 星级
                .params("details", details)     // 评价内容
        // isEmpty on the list decides whether the photos key appears at all. With an empty list
        // the request carries only the fixed fields.
        if (!photos.isEmpty())
            // addFileParams puts every File in the list under the same key "photos[]". The form
            // then becomes a multipart upload carrying each file as its own part.
            request.addFileParams("photos[]", photos)
        // Sends the request whether or not photos were attached. OrderPjCallback gets no request
        // values.
        request.execute(object : OrderPjCallback(onListener, context, ispop, context, ispop, "加载中...") {

        })
    }


    /**
     * 技师分类
     */
    override fun technician_type(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own and has TechnicianShopCategoryCallback handle the reply.
        OkGo.post<String>(Httputils.technician_type)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : TechnicianShopCategoryCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 技师列表
     */
    override fun technician_lb(context: Context, cate_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is posted and also passed to TechnicianListCallback.
        OkGo.post<String>(Httputils.technician_lb)
                .tag(context)
                .params(SignUtils.encryption())
                .params("cate_id", cate_id) // 分类id
                .params("p", p)             // 页码
                .execute(object : TechnicianListCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 技师详情
     */
    override fun technician_xq(context: Context, js_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only js_id. TechnicianHomeCallback receives no request values.
        OkGo.post<String>(Httputils.technician_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id)     // 技师id
                .execute(object : TechnicianHomeCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 技师详情-服务列表
     */
    override fun technician_serve(context: Context, js_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is posted and also passed to TechnicianServiceCallback.
        OkGo.post<String>(Httputils.technician_serve)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id) // 技师id
                .params("p", p)         // 页码
                .execute(object : TechnicianServiceCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 技师详情-评价列表
     */
    override fun technician_pj(context: Context, js_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is posted and also passed to TechnicianCommentCallback.
        OkGo.post<String>(Httputils.technician_pj)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id) // 技师id
                .params("p", p)         // 页码
                .execute(object : TechnicianCommentCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 技师详情-好友列表
     */
    override fun technician_friends(context: Context, js_id: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is posted and also passed to TechnicianFriendsCallback.
        OkGo.post<String>(Httputils.technician_friends)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id) // 技师id
                .params("p", p)         // 页码
                .execute(object : TechnicianFriendsCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 关注技师
     */
    override fun technician_gz(context: Context, pos: Int, js_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // pos is not part of the request. Only js_id is posted, and pos goes to
        // TechnicianFollowCallback.
        OkGo.post<String>(Httputils.technician_gz)
                .tag(context)
                .params(SignUtils.encryption())
                .params("js_id", js_id)     // 技师id
                .execute(object : TechnicianFollowCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }


    /**
     * 好友-清单秒杀
     */
    override fun seckill(context: Context, type: String, sta: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Only p is handed to SeckillCallback. The type and sta values are posted but not passed
        // on.
        OkGo.post<String>(Httputils.seckill)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type) // 筛选
                .params("sta", sta) // 日期  date类型
                .params("p", p)   // 页码
                .execute(object : SeckillCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友列表
     */
    override fun friends(context: Context, type: String, history: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // The history argument is posted under the key id_set, not history. It is also passed to
        // FriendsCallback ahead of p, so the two String arguments must keep that order.
        OkGo.post<String>(Httputils.friends)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)   // 筛选类型 1学习 2生活 3娱乐
                .params("id_set", history)   // 搜索历史ID词串例如 1-2-3  用-分割
                .params("p", p)         // 页码
                .execute(object : FriendsCallback(history, p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友详情
     */
    override fun friends_xq(context: Context, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // qz_id is both posted and given to FriendsXqCallback, taken from the same argument so the
        // two copies match.
        OkGo.post<String>(Httputils.friends_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)     // 清单id
                .execute(object : FriendsXqCallback(qz_id, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友收藏
     */
    override fun friends_collect(context: Context, pos: Int, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // pos is kept on the client side and passed only to FriendsCollectCallback. The server
        // receives only qz_id.
        OkGo.post<String>(Httputils.friends_collect)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)     // 清单id
                .execute(object : FriendsCollectCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友点赞
     */
    override fun friends_zan(context: Context, pos: Int, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // As with friends_collect, pos goes only to the callback while qz_id alone is posted.
        OkGo.post<String>(Httputils.friends_zan)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .execute(object : FriendsZanCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 分享好友
     */
    override fun friends_share(context: Context, pos: Int, qz_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts qz_id only. pos travels to FriendsShareCallback and is not part of the request.
        OkGo.post<String>(Httputils.friends_share)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)
                .execute(object : FriendsShareCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友评价列表
     */
    override fun friends_pj(context: Context, qz_id: String, xid: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // xid is posted but, unlike p, is not given to FriendsPjCallback. Both are sent even when
        // empty.
        OkGo.post<String>(Httputils.friends_pj)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)     // 清单id
                .params("xid", xid)         // 上一次请求的pj_id
                .params("p", p)             // 页数  xid和p为空时是请求第一页
                .execute(object : FriendsPjCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友评价点赞
     */
    override fun friends_pj_zan(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // type, pos and pos1 are not posted; only id reaches the server. The three go to
        // FriendsPjZanCallback in that order, and pos and pos1 are both Ints, so swapping them
        // would compile silently.
        OkGo.post<String>(Httputils.friends_pj_zan)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)   // 评论id
                .execute(object : FriendsPjZanCallback(type, pos, pos1, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友评价添加
     */
    override fun friends_pj_add(context: Context, qz_id: String, fid: String, fuid: String, details: String, ispop: Boolean, onListener: OngetDataListener) {
        // All four fields are posted unconditionally. FriendsPjAddCallback receives none of them,
        // so it has no access to the posted qz_id or details.
        OkGo.post<String>(Httputils.friends_pj_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("qz_id", qz_id)     // 清单id
                .params("fid", fid)         // 上一条ID
                .params("fuid", fuid)       // 上一条用户ID
                .params("details", details) // 评论内容
                .execute(object : FriendsPjAddCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 好友评价删除
     */
    override fun friends_pj_delete(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Mirrors friends_pj_zan: only id is posted, while type, pos and pos1 go to
        // FriendsPjDeleteCallback in that order.
        OkGo.post<String>(Httputils.friends_pj_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("id", id)   // 评论id
                .execute(object : FriendsPjDeleteCallback(type, pos, pos1, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }


    /**
     * 我的
     */
    override fun my(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set and has MyCallback handle the reply.
        OkGo.post<String>(Httputils.my)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 个人资料
     */
    override fun my_info(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set. The profile fields come back in the reply, which
        // MyInfoCallback handles.
        OkGo.post<String>(Httputils.my_info)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyInfoCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 修改个人信息
     */
    override fun my_info_xg(context: Context, face: File?, nickname: String, sex: String, bir: String, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is kept in a local so that each profile field can be added only when
        // present. It starts with just the tag and the signed set.
        val request = OkGo.post<String>(Httputils.my_info_xg)
                .tag(context)
                .params(SignUtils.encryption())
        // A null face leaves the face[] key out entirely instead of sending an empty part.
        if (face != null)
            // This is OkGo's params overload that takes a File, so the form is sent as a multipart
            // upload with the image under face[].
            request.params("face[]", face)
        // Each text field is left out when StringUtils.isSpace returns true for it, so callers can
        // update one field without sending the others.
        if (!StringUtils.isSpace(nickname))
            // As with yzm, the return value of params is ignored because the field is added to the
            // same builder.
            request.params("nickname", nickname)
        // The sex field follows the same optional rule as nickname.
        if (!StringUtils.isSpace(sex))
            // Added to the same builder as the other fields, so the order in which the fields are
            // checked does not change which ones are sent.
            request.params("sex", sex)
        // The bir field follows the same optional rule as nickname and sex.
        if (!StringUtils.isSpace(bir))
            // After this point every field the caller supplied has been added.
            request.params("bir", bir)
        // If face is null and all three strings are blank, the request still goes out, carrying
        // only the signed set.
        request.execute(object : MyInfoXgCallback(onListener, context, ispop, context, ispop, "加载中...") {

        })
    }

    /**
     * 钱包
     */
    override fun my_wallet(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // p is both posted and handed to MyWalletCallback from the same argument.
        OkGo.post<String>(Httputils.my_wallet)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页数
                .execute(object : MyWalletCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 充值
     */
    override fun my_recharge(context: Context, money: String, pay_type: String, order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // All three fields are posted even when order_id is empty. pay_type is also given to
        // MyRechargeCallback, but money and order_id are not.
        OkGo.post<String>(Httputils.my_recharge)
                .tag(context)
                .params(SignUtils.encryption())
                .params("money", money)         // 数量
                .params("pay_type", pay_type)   // 支付方式 1微信 2支付宝
                .params("order_id", order_id)   // 充值支付状态查询订单id（此id由支付宝和微信处理）
                .execute(object : MyRechargeCallback(pay_type, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 关注列表
     */
    override fun my_gz(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts p and hands the same value to MyGzCallback.
        OkGo.post<String>(Httputils.my_gz)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页码
                .execute(object : MyGzCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的-邀请|周帮办钱包记录
     */
    override fun my_invite(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // MyInviteCallback receives p before type, the reverse of the posted order. Both are
        // Strings, so the argument order must be kept by hand.
        OkGo.post<String>(Httputils.my_invite)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)   // 1获取周帮办列表 2获取金币列表 3获取余额列表
                .params("p", p)         //页码
                .execute(object : MyInviteCallback(p, type, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的收藏服务
     */
    override fun my_collect_serve(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts p and passes the same p to MyCollectServeCallback.
        OkGo.post<String>(Httputils.my_collect_serve)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页码
                .execute(object : MyCollectServeCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的收藏好友
     */
    override fun my_collect_friends(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts p and passes the same p to MyCollectFriendsCallback.
        OkGo.post<String>(Httputils.my_collect_friends)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页码
                .execute(object : MyCollectFriendsCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 最近浏览列表
     */
    override fun my_watch(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts p and passes the same p to MyWatchCallback.
        OkGo.post<String>(Httputils.my_watch)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页码
                .execute(object : MyWatchCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 最近浏览清理
     */
    override fun my_watch_clean(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own, so every call sends the same form apart from the signed set.
        OkGo.post<String>(Httputils.my_watch_clean)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyWatchCleanCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的地址列表
     */
    override fun my_addr(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set. The address list comes back through MyAddrCallback.
        OkGo.post<String>(Httputils.my_addr)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyAddrCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的地址-删除
     */
    override fun my_addr_delete(context: Context, pos: Int, addr_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // addr_id is posted and also passed to MyAddrDeleteCallback ahead of pos. pos itself is
        // not posted.
        OkGo.post<String>(Httputils.my_addr_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("addr_id", addr_id) // 地址ID
                .execute(object : MyAddrDeleteCallback(addr_id, pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的地址-默认地址
     */
    override fun my_addr_default(context: Context, addr_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts addr_id only. MyAddrDefaultCallback gets no request values.
        OkGo.post<String>(Httputils.my_addr_default)
                .tag(context)
                .params(SignUtils.encryption())
                .params("addr_id", addr_id) // 地址ID
                .execute(object : MyAddrDefaultCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的地址-添加修改
     */
    override fun my_addr_add(context: Context, addr_id: String, name: String, mobile: String, prov: String, city: String, area: String, addr: String, jd: String, wd: String, is_default: String, ispop: Boolean, onListener: OngetDataListener) {
        // Every field is posted unconditionally, addr_id included, so whatever the caller passes
        // for addr_id, an empty string included, is sent. MyAddrAddCallback receives addr_id
        // through is_default in posted order, without addr.
        OkGo.post<String>(Httputils.my_addr_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("addr_id", addr_id)     // 修改传ID，新增不传
                .params("name", name)           // 姓名
                .params("mobile", mobile)       // 手机号
                .params("prov", prov)           // 省
                .params("city", city)           // 市
                .params("area", area)           // 县
                .params("addr", addr)           // 地址名称
                .params("jd", jd)               // 经度
                .params("wd", wd)               // 纬度
                .params("is_default", is_default)
                .execute(object : MyAddrAddCallback(addr_id, name, mobile, prov, city, area, jd, wd, is_default, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的发票-添加修改
     */
    override fun my_invoice_add(context: Context, fp_id: String, Invoice_rise: String, Duty_paragraph: String, email: String, is_default: String, ispop: Boolean, onListener: OngetDataListener) {
        // All five fields are posted unconditionally, fp_id included, so an empty fp_id is sent as
        // an empty value. MyInvoiceAddCallback receives none of them.
        OkGo.post<String>(Httputils.my_invoice_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fp_id", fp_id)                     //发票id，添加发票可以不传
                .params("Invoice_rise", Invoice_rise)       //发票抬头
                .params("Duty_paragraph", Duty_paragraph)   //发票税号
                .params("email", email)                     //接收邮箱
                .params("is_default", is_default)
                .execute(object : MyInvoiceAddCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的发票列表
     */
    override fun my_invoice(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set and has MyInvoiceCallback handle the reply.
        OkGo.post<String>(Httputils.my_invoice)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyInvoiceCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的发票-删除
     */
    override fun my_invoice_delete(context: Context, pos: Int, fp_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // fp_id is posted, while pos goes only to MyInvoiceDeleteCallback.
        OkGo.post<String>(Httputils.my_invoice_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("fp_id", fp_id)     // 发票ID
                .execute(object : MyInvoiceDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的保险-添加
     */
    override fun my_insure_add(context: Context, tid: String, name: String, id_card: String, is_default: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts all four fields even when tid is empty. MyInsureAddCallback gets no request
        // values.
        OkGo.post<String>(Httputils.my_insure_add)
                .tag(context)
                .params(SignUtils.encryption())
                .params("tid", tid)         // 被保险人id
                .params("name", name)       // 被保险人姓名
                .params("id_card", id_card) // 被保险人身份证
                .params("is_default", is_default)
                .execute(object : MyInsureAddCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的保险列表
     */
    override fun my_insure(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set and has MyInsureCallback handle the reply.
        OkGo.post<String>(Httputils.my_insure)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyInsureCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 我的保险-删除
     */
    override fun my_insure_delete(context: Context, pos: Int, tid: String, ispop: Boolean, onListener: OngetDataListener) {
        // tid is posted, while pos goes only to MyInsureDeleteCallback.
        OkGo.post<String>(Httputils.my_insure_delete)
                .tag(context)
                .params(SignUtils.encryption())
                .params("tid", tid)     // 被保险人ID
                .execute(object : MyInsureDeleteCallback(pos, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 会员卡订单
     */
    override fun my_card(context: Context, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts p and passes the same p to MyCardCallback.
        OkGo.post<String>(Httputils.my_card)
                .tag(context)
                .params(SignUtils.encryption())
                .params("p", p) // 页码
                .execute(object : MyCardCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 会员卡详情
     */
    override fun my_card_xq(context: Context, card_order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts card_order_id only. MyCardXqCallback receives no request values.
        OkGo.post<String>(Httputils.my_card_xq)
                .tag(context)
                .params(SignUtils.encryption())
                .params("card_order_id", card_order_id) // 会员订单ID
                .execute(object : MyCardXqCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 会员卡抵扣列表
     */
    override fun my_card_order(context: Context, card_order_id: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts the same card_order_id field as my_card_xq but to a different URL, with
        // MyCardOrderCallback handling the reply.
        OkGo.post<String>(Httputils.my_card_order)
                .tag(context)
                .params(SignUtils.encryption())
                .params("card_order_id", card_order_id) // 会员订单ID
                .execute(object : MyCardOrderCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 会员卡抵扣-订单预约
     */
    override fun my_card_appoint(context: Context, card_order_id: String, addr_id: String, num: String, tid: String, content: String, fuwu_time: String, ispop: Boolean, onListener: OngetDataListener) {
        // All six fields are posted even when empty, and none of them is handed to
        // MyCardAppointCallback.
        OkGo.post<String>(Httputils.my_card_appoint)
                .tag(context)
                .params(SignUtils.encryption())
                .params("card_order_id", card_order_id) // 会员订单ID
                .params("addr_id", addr_id) //地址id
                .params("num", num) //数量
                .params("tid", tid) //保险id
                .params("content", content) // 内容
                .params("fuwu_time", fuwu_time) // 服务时间
                .execute(object : MyCardAppointCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 获取帮助和联系
     */
    override fun my_help(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // type is fixed at "2", so this method only ever requests that one kind of entry.
        OkGo.post<String>(Httputils.my_help)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", "2")    //1帮助 2联系
                .execute(object : MyHelpCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 意见反馈
     */
    override fun my_feedback(context: Context, details: String, photo: List<File>, ispop: Boolean, onListener: OngetDataListener) {
        // The builder is held in request so photos can be added conditionally before sending.
        val request = OkGo.post<String>(Httputils.my_feedback)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", "1")           // 1用户 2技师
                .params("details", details)     // 内容
        // When the list is empty, the photo[] key is left out and only type and details are sent
        // with the signed set.
        if (!photo.isEmpty())
            // As in order_pj, every file goes under the same array-style key, which turns the form
            // into a multipart upload.
            request.addFileParams("photo[]", photo)
        // Sends whether or not files were attached. MyFeedbackCallback gets no request values.
        request.execute(object : MyFeedbackCallback(onListener, context, ispop, context, ispop, "加载中...") {

        })
    }

    /**
     * 消息列表
     */
    override fun my_message(context: Context, type: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // status is fixed at "1", so only that status is ever requested. type and p are passed to
        // MyMessageCallback in that order.
        OkGo.post<String>(Httputils.my_message)
                .tag(context)
                .params(SignUtils.encryption())
                .params("status", "1")  // 消息状态 1未读 2已读
                .params("type", type)  // 消息类型 1个人 2服务订单 3系统 4粉丝
                .params("p", p)         //页码
                .execute(object : MyMessageCallback(type, p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 清空消息列表
     */
    override fun my_message_clean(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own and has MyMessageCleanCallback handle the reply.
        OkGo.post<String>(Httputils.my_message_clean)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyMessageCleanCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 关于我们
     */
    override fun my_gywm(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set and has MyGywmCallback handle the reply.
        OkGo.post<String>(Httputils.my_gywm)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyGywmCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 修改手机号
     */
    override fun my_xg_mobile(context: Context, mobile: String, code: String, ispop: Boolean, onListener: OngetDataListener) {
        // Both fields are posted as given, with no check here that the code came from an earlier
        // yzm call.
        OkGo.post<String>(Httputils.my_xg_mobile)
                .tag(context)
                .params(SignUtils.encryption())
                .params("mobile", mobile)   // 手机号
                .params("code", code)       // 验证码
                .execute(object : MyXgMobileCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 微信解绑
     */
    override fun my_wechat_unbd(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts no fields of its own and has MyWechatUnbdCallback handle the reply.
        OkGo.post<String>(Httputils.my_wechat_unbd)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : MyWechatUnbdCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }


    /**
     * 搜索历史
     */
    override fun search_histroy(context: Context, type: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts type only. SearchHistoryCallback does not receive it.
        OkGo.post<String>(Httputils.search_histroy)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)           // 类型 1服务 2好友
                .execute(object : SearchHistoryCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 清空搜索历史
     */
    override fun histroy_clean(context: Context, type: String, ispop: Boolean, onListener: OngetDataListener) {
        // Uses the same type key as search_histroy. HistroyCleanCallback does not receive the
        // type.
        OkGo.post<String>(Httputils.histroy_clean)
                .tag(context)
                .params(SignUtils.encryption())
                .params("type", type)           // 类型 1服务 2好友
                .execute(object : HistroyCleanCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 搜服务
     */
    override fun search_serve(context: Context, name: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // name is posted as given, even when empty, and p also goes to SearchServeCallback.
        OkGo.post<String>(Httputils.search_serve)
                .tag(context)
                .params(SignUtils.encryption())
                .params("name", name)           // 名称
                .params("p", p)           // 页码
                .execute(object : SearchServeCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

    /**
     * 搜清单
     */
    override fun search_friends(context: Context, title: String, p: String, ispop: Boolean, onListener: OngetDataListener) {
        // Posts title and p, and passes p alone to SearchFriendsCallback.
        OkGo.post<String>(Httputils.search_friends)
                .tag(context)
                .params(SignUtils.encryption())
                .params("title", title)           // 标题
                .params("p", p)           // 页码
                .execute(object : SearchFriendsCallback(p, onListener, context, ispop, context, ispop, "加载中...") {

                })
    }


    /**
     * 获取融云token
     */
    override fun rong_token(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // Posts only the signed set. The token arrives in the reply, which RongTokenCallback
        // handles.
        OkGo.post<String>(Httputils.rong_token)
                .tag(context)
                .params(SignUtils.encryption())
                .execute(object : RongTokenCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }


    /**
     * 更新
     */
    override fun update(context: Context, ispop: Boolean, onListener: OngetDataListener) {
        // ver is read from Httputils.version on every call, and type is fixed at "1", so the
        // caller supplies no version data of its own.
        OkGo.post<String>(Httputils.update)
                .tag(context)
                .params(SignUtils.encryption())
                .params("ver", Httputils.version)
                .params("type", "1")
                .execute(object : ModelImpleUpdateCallback(onListener, context, ispop, context, ispop, "加载中...") {

                })
    }

}
