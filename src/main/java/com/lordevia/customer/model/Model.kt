/*
 * Declares the full set of asynchronous data operations the customer app can ask for: sign-up and
 * login, home and service listings, technicians, orders and payment, the personal centre, and the
 * social feed. Each method returns Unit, so a result can only come back through the
 * OngetDataListener passed as the last argument. Each method also takes the Context first and the
 * ispop flag just before the listener. Most other inputs are plain Strings, including page numbers
 * p, ids and codes. File and List<File> appear only where images go up: order_pj, my_info_xg and
 * my_feedback.
 */
package com.lordevia.customer.model

import android.content.Context
import com.lordevia.customer.model.listener.OngetDataListener
import java.io.File
import java.io.Serializable

/**
 * Because the interface extends Serializable, an implementing class is also Serializable, so any
 * field it holds must be serializable too, or Java serialization of that object throws
 * NotSerializableException. Only a few methods take Int arguments: pos on several collect, delete,
 * like and follow calls, and pos1 on the two friends_pj_* calls. Only serve_pay and order_cancel
 * take the url String as an argument. In my_info_xg, face is the only nullable parameter, so a
 * profile update may be sent without a new image.
 */
interface Model : Serializable {
    //发送验证码(3忘记/0)
    fun yzm(context: Context, mobile: String, type: String,ispop: Boolean, onListener: OngetDataListener)

    //注册(带推荐码)
    fun regist(
        context: Context,
        mobile: String,
        code: String,
        password: String,
        codes: String,
        ispop: Boolean,
        onListener: OngetDataListener
    )
    //忘记密码
    fun wjmm(context: Context, mobile: String, code: String, password: String,ispop: Boolean, onListener: OngetDataListener)
    //密码登录
    fun login_pass(context: Context, mobile: String, password: String,ispop: Boolean, onListener: OngetDataListener)

    //验证码登录
    fun login_yzm(context: Context, mobile: String, code: String,ispop: Boolean, onListener: OngetDataListener)
    //微信登录
    fun login_wechat(context: Context,openid: String,ispop: Boolean, onListener: OngetDataListener)

    //微信绑定手机号
    fun login_wechat_bd(context: Context,openid: String,nickname: String,face: String,mobile: String,code: String,codes: String,ispop: Boolean, onListener: OngetDataListener)

    //修改/绑定手机号发送验证码(2)
    fun my_xg_mobile(context: Context, mobile: String, code: String,ispop: Boolean, onListener: OngetDataListener)

    //融云token
    fun rong_token(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //首页
    fun home(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //首页
    fun frist_ad(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //首页服务分类
    fun type(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //秒杀列表type:1/2推荐
    fun seckill(context: Context,type: String,sta: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //首页服务列表
    fun home_serve(context: Context,cate_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //服务分类列表
    fun serve_lb(context: Context,fid: String,cate_id: String,s_cate_id: String,sort: String,shop_level: String,js_level: String,min_price: String,max_price: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //热点搜索获取历史记录type:1/3
    fun search_histroy(context: Context,type: String,ispop: Boolean, onListener: OngetDataListener)

    //清空历史记录type:1/3
    fun histroy_clean(context: Context,type: String,ispop: Boolean, onListener: OngetDataListener)

    //关键词搜索分类
    fun search_serve(context: Context,name: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //关键词搜索朋友圈
    fun search_friends(context: Context,title: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //服务详情
    fun serve_xq(context:Context,fw_id: String,ispop: Boolean, onListener: OngetDataListener)

    //购买服务
    fun serve_order(context:Context,fw_id: String,ispop: Boolean, onListener: OngetDataListener)

    //服务支付卡:1,微信:2,支付宝:3(卡:卡订单id:卡)
    fun serve_pay(
        context: Context,
        url: String,
        fw_id: String,
        addr_id: String,
        num: String,
        fuwu_time: String,
        content: String,
        order_id: String,
        pay_type: String,
        fp_id: String,
        tid: String,
        ispop: Boolean,
        onListener: OngetDataListener
    )

    //服务详情(评论)
    fun serve_pl(context:Context,fw_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //服务收藏
    fun serve_collect(context:Context,pos: Int,fw_id: String,ispop: Boolean, onListener: OngetDataListener)

    //技师类型
    fun technician_type(context:Context,ispop: Boolean, onListener: OngetDataListener)
    //技师类型列表
    fun technician_lb(context:Context,cate_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //技师服务
    fun technician_serve(context: Context,js_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //技师简介
    fun technician_xq(context:Context,js_id: String,ispop: Boolean, onListener: OngetDataListener)
    //技师好评
    fun technician_pj(context:Context,js_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //技师朋友圈
    fun technician_friends(context: Context,js_id: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //关注/取消关注技师
    fun technician_gz(context:Context,pos: Int,js_id: String,ispop: Boolean, onListener: OngetDataListener)

    //订单列表status:待付款:1待接单:1待上门:3待完成:4待评价:5已完成:6已取消
    fun order_lb(context:Context,status: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //取消订单
    fun order_cancel(context: Context,url: String,pos: Int,order_id: String,cancel_content: String,ispop: Boolean, onListener: OngetDataListener)
    //评价
    fun order_pj(context: Context,order_id: String,xing: String,details: String,photos: List<File>,ispop: Boolean, onListener: OngetDataListener)
    //删除
    fun order_delete(context: Context,pos: Int,order_id: String,ispop: Boolean, onListener: OngetDataListener)
    //订单详情
    fun order_xq(context: Context,order_id: String,xid: String,ispop: Boolean, onListener: OngetDataListener)

    //打赏
    fun  order_reward(context: Context,js_id: String,mb: String,ispop: Boolean, onListener: OngetDataListener)

    //波纹消息
    fun update(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //个人中心
    fun my(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //个人产品
    fun my_card(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)
    //我的卡详情
    fun my_card_xq(context: Context,card_order_id: String,ispop: Boolean, onListener: OngetDataListener)
    //我的卡预约
    fun my_card_appoint(context: Context,card_order_id: String,addr_id: String,num: String,tid: String,content: String,fuwu_time: String,ispop: Boolean, onListener: OngetDataListener)
    //删除我的卡订单
    fun my_card_order(context: Context,card_order_id: String,ispop: Boolean, onListener: OngetDataListener)

    //个人资料
    fun my_info(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //修改个人资料
    fun my_info_xg(context: Context,face: File?,nickname: String,sex: String,bir:String,ispop: Boolean, onListener: OngetDataListener)

    //地址管理
    fun my_addr(context: Context,ispop: Boolean, onListener: OngetDataListener)
    //地址管理删除
    fun my_addr_delete(context: Context,pos: Int,addr_id:String,ispop: Boolean, onListener: OngetDataListener)
    //设置默认地址
    fun my_addr_default(context: Context,addr_id:String,ispop: Boolean, onListener: OngetDataListener)
    //地址管理新增修改(0修改/1添加)
    fun my_addr_add(
        context: Context,
        addr_id: String,
        name: String,
        mobile: String,
        prov: String,
        city: String,
        area: String,
        addr: String,
        jd: String,
        wd: String,
        is_default: String,
        ispop: Boolean,
        onListener: OngetDataListener
    )

    //保障管理
    fun my_insure(context: Context,ispop: Boolean, onListener: OngetDataListener)
    //保障管理删除
    fun my_insure_delete(context: Context,pos: Int,tid:String,ispop: Boolean, onListener: OngetDataListener)
    //保障新增修改(0修改/1添加)
    fun my_insure_add(context: Context,tid: String,name: String,id_card: String,is_default: String,ispop: Boolean, onListener: OngetDataListener)

    //我的钱包
    fun my_wallet(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)
    //我的充值money:金额pay_type:支付方式
    fun my_recharge(context: Context,money: String,pay_type: String,order_id: String,ispop: Boolean, onListener: OngetDataListener)

    //发票管理
    fun my_invoice(context: Context,ispop: Boolean, onListener: OngetDataListener)
    //发票管理删除
    fun my_invoice_delete(context: Context,pos: Int,fp_id:String,ispop: Boolean, onListener: OngetDataListener)
    //发票新增修改(0修改/1添加)type:自然人1/企业2
    fun my_invoice_add(
        context: Context,
        fp_id: String,
        Invoice_rise: String,
        Duty_paragraph: String,
        email: String,
        is_default: String,
        ispop: Boolean,
        onListener: OngetDataListener
    )

    //邀请有礼
    fun my_invite(context: Context,type: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //通知
    fun my_message(context: Context,type: String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //通知清空
    fun my_message_clean(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //浏览历史
    fun my_watch(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)
    //浏览历史清空
    fun my_watch_clean(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //收藏服务
    fun my_collect_serve(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)
    //收藏朋友圈
    fun my_collect_friends(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)

    //意见反馈
    fun my_feedback(context: Context,details: String,photo: List<File>,ispop: Boolean, onListener: OngetDataListener)

    //微信解绑
    fun my_wechat_unbd(context: Context,ispop: Boolean, onListener: OngetDataListener)
    //我的帮助
    fun my_help(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //关于我们
    fun my_gywm(context: Context,ispop: Boolean, onListener: OngetDataListener)

    //关注列表
    fun my_gz(context: Context,p: String,ispop: Boolean, onListener: OngetDataListener)

    //朋友圈
    fun friends(context: Context,type: String,history: String,p: String,ispop: Boolean, onListener: OngetDataListener)

    //点赞
    fun friends_zan(context: Context,pos: Int,qz_id: String,ispop: Boolean, onListener: OngetDataListener)
    //点赞删除(1/2)
    fun friends_pj_zan(context: Context,type: String,pos: Int,pos1:Int,id: String,ispop: Boolean, onListener: OngetDataListener)
    //分享
    fun friends_share(context: Context,pos: Int,qz_id: String,ispop: Boolean, onListener: OngetDataListener)
    //收藏
    fun friends_collect(context: Context,pos: Int,qz_id: String,ispop: Boolean, onListener: OngetDataListener)
    //朋友圈评价
    fun friends_pj(context: Context,qz_id: String,xid:String,p: String,ispop: Boolean, onListener: OngetDataListener)
    //朋友圈详情
    fun friends_xq(context: Context,qz_id: String,ispop: Boolean, onListener: OngetDataListener)
    //评论删除(/2)
    fun friends_pj_delete(context: Context,type: String,pos: Int,pos1:Int,id: String,ispop: Boolean, onListener: OngetDataListener)
    //发表评论(0评论/1回复)type:朋友圈1／服务订单5
    fun friends_pj_add(
        context: Context,qz_id: String,fid: String,fuid: String,details: String,ispop: Boolean, onListener: OngetDataListener)

}
