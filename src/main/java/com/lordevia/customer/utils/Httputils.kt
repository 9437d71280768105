/*
 * Holds the backend base address and the full address of each server endpoint the customer app
 * calls. Each address is built once by appending a relative path to url when the singleton is
 * first touched. Because every endpoint is a val computed from url at that point, the backend.url
 * system property must be set before the first access to Httputils; changing it later has no
 * effect. A few mutable fields sit alongside the addresses as process-wide state shared by all
 * callers.
 */
package com.lordevia.customer.utils

object Httputils {
    //主地址 (the system property "backend.url" points it at another server, e.g. the stand-in)
    val url = System.getProperty("backend.url", "http://service.example/")
    val version = "1.0.2"
    //支付地址
    var payinto: String = ""
    /**
     * Process-wide mutable flag, false until assigned.
     */
    var videoState = false
    //协议
    val agreement: String = url + "mobile/index/detail?id="
    //开屏
    val frist_ad: String = url + "client/client/app_img"
    //获取验证码
    val yzm: String = url + "client/login/get_codes"
    //注册
    val regist: String = url + "client/login/register"
    //忘记密码
    val wjmm: String = url + "client/login/update_pwd"
    //验证码登录
    val login_yzm: String = url + "client/login/login"
    //密码登录
    val login_pass: String = url + "client/login/pwd_login"
    //微信登录
    val login_wechat: String = url + "client/login/wx_login"
    //微信绑定
    val login_wechat_bd: String = url + "client/login/set_mobiles"
    //首页
    val home = url + "client/index/app_index"
    val home_server = url + "client/index/fuwu_tj"
    val type = url + "api/fuwu/get_cate"
    //服务
    val serve_lb = url + "client/index/King_Kong"
    val serve_xq = url + "client/index/fuwu_details"
    val serve_collect = url + "client/index/sc_fuwu"
    val serve_pl = url + "client/index/all_pingjia"
    val serve_order = url + "client/order/order_info"
    val serve_pay = url + "client/order/pay_order"
    val serve_card_pay = url + "client/order/pay_card_order"
    //订单
    val order_lb = url + "client/order/order_list"
    /**
     * Three separate cancel endpoints, so the caller must choose which of them to hit for a given
     * order.
     */
    val order_cancel = url + "client/order/order_qx_dfk"
    val order_cancel1 = url + "client/order/order_qx_wjd"
    val order_cancel2 = url + "client/order/order_qx_yjd"
    val order_delete = url + "client/order/del_order"
    val order_xq = url + "client/order/order_details"
    val order_reward = url + "client/index/Reward_technician"
    val order_pj = url + "client/order/pingjia"
    //技师
    val technician_type = url + "api/api/get_cate"
    val technician_lb = url + "client/client/shop_tj"
    val technician_xq = url + "client/index/home_page"
    val technician_serve = url + "client/index/jishi_fuwu"
    val technician_pj = url + "client/index/jishi_pl"
    val technician_friends = url + "client/index/js_quanzi"
    val technician_gz = url + "client/index/gz_jishi"
    //秒杀
    val seckill = url + "client/index/miaosha_list"
    //圈子
    val friends = url + "client/client/club_list"
    val friends_xq = url + "client/index/quanzi_details"
    /**
     * Path segments keep their exact case, so Client and client in these addresses are sent
     * exactly as written.
     */
    val friends_collect = url + "client/Client/sc_quanzi"
    val friends_zan = url + "client/index/quanzi_dz"
    val friends_share = url + "client/client/share_club"
    val friends_pj = url + "client/Client/quanzi_pl"
    val friends_pj_zan = url + "client/Client/qzdz"
    val friends_pj_add = url + "client/Client/add_club_pl"
    val friends_pj_delete = url + "client/Client/del_qzpl"
    //我的
    val my = url + "client/user/my"
    val my_info = url + "client/user/get_userinfo"
    val my_info_xg = url + "client/user/update_user"
    val my_wallet = url + "client/user/Wallet_home_page"
    val my_recharge = url + "client/order/Money_recharge"
    val my_gz = url + "client/user/gz_list"
    val my_invite = url + "api/newapi/My_invitation"
    val my_collect_serve = url + "client/user/my_collection"
    val my_collect_friends = url + "client/Client/my_collection_club"
    val my_watch = url + "client/user/my_zuji"
    val my_watch_clean = url + "client/user/del_zuji"
    val my_addr = url + "client/index/addr_list"
    val my_addr_delete = url + "client/index/del_addr"
    val my_addr_default = url + "client/index/set_addr"
    val my_addr_add = url + "client/index/add_addr"
    val my_invoice_add = url + "client/Client/Add_Invoice"
    val my_invoice = url + "client/Client/Invoice_list"
    val my_invoice_delete = url + "client/Client/Del_Invoice"
    val my_insure_add = url + "client/Client/Add_Insure"
    val my_insure = url + "client/Client/Insure_list"
    val my_insure_delete = url + "client/Client/Del_Insure"
    val my_card = url + "client/client/my_card_list"
    val my_card_xq = url + "client/client/card_details"
    val my_card_order = url + "client/order/card_order_info"
    val my_card_appoint = url + "client/order/card_add_order"
    val my_message = url + "api/newapi/new_message"
    val my_message_clean = url + "api/newapi/del_message"
    val my_gywm = url + "client/user/about"
    val my_help = url + "api/newapi/Help_center"
    val my_feedback = url + "client/client/feedback"
    val my_xg_mobile = url + "client/login/set_mobile"
    val my_wechat_unbd = url + "client/user/unbind_wechat"
    //搜索
    val search_histroy = url + "client/Client/Home_search"
    val histroy_clean = url + "client/index/del_search_record"
    val search_serve = url + "client/index/fuwu_list"
    val search_friends = url + "client/Client/club_search_list"
    //融云token
    val rong_token = url + "client/index/GetToken"
    /**
     * Built like every other path, so it follows whatever base address backend.url selects.
     */
    val update = url + "client/client/newcheck"


}
