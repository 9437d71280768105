/*
 * Turns each view-level request into a background job: every public method captures its arguments,
 * submits one lambda to ThreadManager's normal pool, and inside it calls the same-named method on
 * the model, passing this Presenter as the listener. The model reports back through onSuccess,
 * onError or onFailure. The Presenter forwards each of these to the Views it was built with, so
 * data goes from the view to the Presenter, through the pool to the model, and back through the
 * Presenter to the view. The only state is the views and model references, both fixed at
 * construction. Nothing here queues, orders, deduplicates or cancels requests, so when two calls
 * are issued the Presenter puts no order on which reply reaches the view first.
 */
package com.lordevia.customer.present

import android.content.Context
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.model.Model
import com.lordevia.customer.model.imple.ModelImple
import com.lordevia.customer.model.listener.OngetDataListener
import com.lordevia.customer.tools.ThreadManager
import com.lordevia.customer.views.Views
import java.io.File

/**
 * Implements OngetDataListener itself, so one object both sends every request and receives every
 * reply. views is the only place those replies go, and it is held for the Presenter's whole life.
 */
class Presenter(private val views: Views) : OngetDataListener {
    /**
     * Typed as the Model interface, but it is only ever set to a ModelImple in init. Because it is
     * a val, every request from this Presenter goes to that one instance.
     */
    private val model: Model

    init {
        // Created here rather than passed in, so a caller cannot supply a different Model.
        // Swapping the implementation means changing this line.
        model = ModelImple()
    }


    /**
     * This is the pattern every request method below follows. The method returns as soon as the
     * task is submitted, so its caller learns nothing of the outcome; the result arrives later
     * through one of the three listener overrides. ispop is only passed along and is never read in
     * this class.
     */
    fun frist_ad(context: Context, ispop: Boolean) {
        // The lambda captures context, which keeps it reachable until the pooled task has run.
        ThreadManager.getNormalPool().execute { model.frist_ad(context, ispop, this) }
    }

    /**
     * mobile and type go to the model unchanged. No emptiness check is made here, so an empty
     * mobile reaches the model as it is.
     */
    fun yzm(context: Context, mobile: String, type: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.yzm(context, mobile, type, ispop, this) }
    }

    /**
     * mobile, code, password and codes are all Strings forwarded by position. Swapping two of them
     * in the model call would still compile and would send wrong values without any error.
     */
    fun regist(context: Context, mobile: String, code: String, password: String, codes: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.regist(context, mobile, code, password, codes, ispop, this) }
    }


    /**
     * Has the same argument shape as regist without codes, and the same risk from swapped String
     * arguments applies.
     */
    fun wjmm(context: Context, mobile: String, code: String, password: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.wjmm(context, mobile, code, password, ispop, this) }
    }


    /**
     * The three login methods share this Presenter as listener, so their successes all reach the
     * view through the same onSuccess. This class adds nothing that tells them apart.
     */
    fun login_pass(context: Context, mobile: String, password: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.login_pass(context, mobile, password, ispop, this) }
    }

    fun login_yzm(context: Context, mobile: String, code: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.login_yzm(context, mobile, code, ispop, this) }
    }

    fun login_wechat(context: Context, openid: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.login_wechat(context, openid, ispop, this) }
    }

    /**
     * openid, nickname and face come first, then mobile, code and codes, in the same order as the
     * model call inside.
     */
    fun login_wechat_bd(context: Context, openid: String, nickname: String, face: String,
                        mobile: String, code: String, codes: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute {
            model.login_wechat_bd(context, openid, nickname, face,
                    mobile, code, codes, ispop, this)

        }
    }

    fun home(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.home(context, ispop, this) }
    }

    /**
     * p is a String forwarded untouched. The Presenter neither parses nor checks it, so a value
     * such as "" or "abc" reaches the model as given.
     */
    fun home_serve(context: Context, cate_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.home_serve(context, cate_id, p, ispop, this) }
    }

    fun type(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.type(context, ispop, this) }
    }

    /**
     * All ten filter values are Strings and none is compared here. A min_price of "50" with a
     * max_price of "10" is passed through exactly as given.
     */
    fun serve_lb(context: Context, fid: String, cate_id: String, s_cate_id: String, sort: String,
                 shop_level: String, js_level: String, min_price: String, max_price: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute {
            model.serve_lb(context, fid, cate_id, s_cate_id, sort, shop_level, js_level, min_price, max_price, p, ispop, this)
        }
    }

    fun serve_xq(context: Context, fw_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.serve_xq(context, fw_id, ispop, this) }
    }

    /**
     * pos is an Int that the Presenter never reads. It is handed to the model together with fw_id,
     * so the model has it when it builds its reply.
     */
    fun serve_collect(context: Context, pos: Int, fw_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.serve_collect(context, pos, fw_id, ispop, this) }
    }

    fun serve_pl(context: Context, fw_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.serve_pl(context, fw_id, p, ispop, this) }
    }

    fun serve_order(context: Context, fw_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.serve_order(context, fw_id, ispop, this) }
    }

    /**
     * url is supplied by the caller and sent along with the order fields. order_id, pay_type,
     * fp_id and tid follow fuwu_time and content, in this exact positional order.
     */
    fun serve_pay(context: Context, url: String, fw_id: String, addr_id: String, num: String,
                  fuwu_time: String, content: String, order_id: String, pay_type: String,
                  fp_id: String, tid: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute {
            model.serve_pay(context, url, fw_id, addr_id, num, fuwu_time, content, order_id, pay_type, fp_id, tid, ispop, this)
        }
    }

    fun order_lb(context: Context, status: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_lb(context, status, p, ispop, this) }
    }

    /**
     * Like serve_pay, this takes a url from the caller. pos is passed through without being read
     * here.
     */
    fun order_cancel(context: Context, url: String, pos: Int, order_id: String, cancel_content: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_cancel(context, url, pos, order_id, cancel_content, ispop, this) }
    }

    fun order_delete(context: Context, pos: Int, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_delete(context, pos, order_id, ispop, this) }
    }

    fun order_xq(context: Context, order_id: String, xid: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_xq(context, order_id, xid, ispop, this) }
    }

    fun order_reward(context: Context, js_id: String, mb: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_reward(context, js_id, mb, ispop, this) }
    }


    /**
     * photos is captured by reference and not copied. If the backing list changes before the
     * pooled task runs, the model sees the changed list, and an empty list is forwarded as empty.
     */
    fun order_pj(context: Context, order_id: String, xing: String, details: String, photos: List<File>, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.order_pj(context, order_id, xing, details, photos, ispop, this) }
    }

    fun technician_type(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_type(context, ispop, this) }
    }

    fun technician_lb(context: Context, cate_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_lb(context, cate_id, p, ispop, this) }
    }

    fun technician_xq(context: Context, js_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_xq(context, js_id, ispop, this) }
    }

    fun technician_serve(context: Context, js_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_serve(context, js_id, p, ispop, this) }
    }

    fun technician_pj(context: Context, js_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_pj(context, js_id, p, ispop, this) }
    }

    fun technician_friends(context: Context, js_id: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_friends(context, js_id, p, ispop, this) }
    }

    /**
     * pos travels with js_id to the model. The Presenter only relays it.
     */
    fun technician_gz(context: Context, pos: Int, js_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.technician_gz(context, pos, js_id, ispop, this) }
    }

    fun seckill(context: Context, type: String, sta: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.seckill(context, type, sta, p, ispop, this) }
    }

    fun friends(context: Context, type: String, history: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends(context, type, history, p, ispop, this) }
    }

    fun friends_xq(context: Context, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_xq(context, qz_id, ispop, this) }
    }

    fun friends_collect(context: Context, pos: Int, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_collect(context, pos, qz_id, ispop, this) }
    }

    fun friends_zan(context: Context, pos: Int, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_zan(context, pos, qz_id, ispop, this) }
    }

    fun friends_share(context: Context, pos: Int, qz_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_share(context, pos, qz_id, ispop, this) }
    }

    fun friends_pj(context: Context, qz_id: String, xid: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_pj(context, qz_id, xid, p, ispop, this) }
    }

    /**
     * Carries two positions, pos and pos1, plus a type string. None of them is interpreted here,
     * so the caller and the model must agree on what each one selects.
     */
    fun friends_pj_zan(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_pj_zan(context, type, pos, pos1, id, ispop, this) }
    }

    fun friends_pj_add(context: Context, qz_id: String, fid: String, fuid: String, details: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_pj_add(context, qz_id, fid, fuid, details, ispop, this) }
    }

    /**
     * Takes type, pos, pos1 and id in the same order as friends_pj_zan, so the two calls can be
     * built the same way.
     */
    fun friends_pj_delete(context: Context, type: String, pos: Int, pos1: Int, id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.friends_pj_delete(context, type, pos, pos1, id, ispop, this) }
    }

    fun my(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my(context, ispop, this) }
    }


    fun my_info(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_info(context, ispop, this) }
    }

    /**
     * face is nullable and is forwarded as null when absent. How null is handled is decided by the
     * model, not here.
     */
    fun my_info_xg(context: Context, face: File?, nickname: String, sex: String, bir: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_info_xg(context, face, nickname, sex, bir, ispop, this) }
    }


    fun my_wallet(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_wallet(context, p, ispop, this) }
    }

    /**
     * money is a String, so amounts such as "0" or "-1" are not rejected at this layer.
     */
    fun my_recharge(context: Context, money: String, pay_type: String, order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_recharge(context, money, pay_type, order_id, ispop, this) }
    }

    fun my_gz(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_gz(context, p, ispop, this) }
    }

    fun my_invite(context: Context, type: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_invite(context, type, p, ispop, this) }
    }

    fun my_collect_serve(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_collect_serve(context, p, ispop, this) }
    }

    fun my_collect_friends(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_collect_friends(context, p, ispop, this) }
    }

    fun my_watch(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_watch(context, p, ispop, this) }
    }

    fun my_watch_clean(context: Context,   ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_watch_clean(context, ispop, this) }
    }

    fun my_addr(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_addr(context, ispop, this) }
    }

    fun my_addr_delete(context: Context, pos: Int, addr_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_addr_delete(context, pos, addr_id, ispop, this) }
    }


    fun my_addr_default(context: Context, addr_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_addr_default(context, addr_id, ispop, this) }
    }

    /**
     * Takes eleven Strings in a fixed order, with jd and wd placed between addr and is_default.
     * The compiler would not catch a swap among them.
     */
    fun my_addr_add(context: Context, addr_id: String,
                    name: String, mobile: String, prov: String, city: String, area: String, addr: String,
                    jd: String, wd: String, is_default: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_addr_add(context, addr_id, name, mobile, prov, city, area, addr, jd, wd, is_default, ispop, this) }
    }

    /**
     * fp_id comes first, then the three invoice values and is_default. The same
     * positional-forwarding caution as the other multi-String calls applies.
     */
    fun my_invoice_add(context: Context, fp_id: String,
                    Invoice_rise: String, Duty_paragraph: String, email: String,is_default: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_invoice_add(context, fp_id, Invoice_rise, Duty_paragraph, email, is_default, ispop, this) }
    }

    fun my_invoice(context: Context,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_invoice(context, ispop, this) }
    }

    fun my_invoice_delete(context: Context, pos: Int, fp_id: String,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_invoice_delete(context, pos, fp_id,  ispop, this) }
    }


    fun my_insure_add(context: Context, tid: String,
                    name: String, id_card: String, is_default: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_insure_add(context, tid, name, id_card,  is_default, ispop, this) }
    }

    fun my_insure(context: Context,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_insure(context, ispop, this) }
    }

    fun my_insure_delete(context: Context, pos: Int, tid: String,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_insure_delete(context, pos, tid,  ispop, this) }
    }

    fun my_card(context: Context, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_card(context, p, ispop, this) }
    }

    fun my_card_xq(context: Context, card_order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_card_xq(context, card_order_id, ispop, this) }
    }

    fun my_card_order(context: Context, card_order_id: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_card_order(context, card_order_id, ispop, this) }
    }

    /**
     * The argument order differs from serve_pay: here tid comes before content, and fuwu_time is
     * last. Copying a serve_pay call without reordering would mix up the values.
     */
    fun my_card_appoint(context: Context, card_order_id: String, addr_id: String, num: String,
                        tid: String, content: String, fuwu_time: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_card_appoint(context, card_order_id, addr_id, num,
                    tid, content, fuwu_time, ispop, this)  }
    }

    fun my_help(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_help(context, ispop, this) }
    }

    /**
     * The photo list is captured as given, exactly as in order_pj.
     */
    fun my_feedback(context: Context, details: String,  photo: List<File>, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_feedback(context, details,   photo, ispop, this) }
    }

    fun my_message(context: Context, type: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_message(context, type, p, ispop, this) }
    }

    fun my_message_clean(context: Context,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_message_clean(context,   ispop, this) }
    }

    fun my_gywm(context: Context,    ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_gywm(context,      ispop, this) }
    }

    fun my_xg_mobile(context: Context, mobile: String, code: String,  ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_xg_mobile(context, mobile, code,    ispop, this) }
    }

    fun my_wechat_unbd(context: Context,    ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.my_wechat_unbd(context,      ispop, this) }
    }

    fun search_histroy(context: Context, type: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.search_histroy(context, type, ispop, this) }
    }

    fun histroy_clean(context: Context, type: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.histroy_clean(context, type, ispop, this) }
    }

    fun search_serve(context: Context, name: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.search_serve(context, name, p, ispop, this) }
    }

    fun search_friends(context: Context, title: String, p: String, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.search_friends(context, title, p, ispop, this) }
    }

    fun rong_token(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.rong_token(context,ispop, this) }
    }

    fun update(context: Context, ispop: Boolean) {
        ThreadManager.getNormalPool().execute { model.update(context,ispop, this) }
    }


    /**
     * Runs on whatever thread the model calls it from. The Presenter does not switch threads, so
     * views.onSuccess runs on that same thread.
     */
    override fun onSuccess(data: DataBean) {
        views.onSuccess(data)
    }

    /**
     * Both failure paths end in showToast with the model's type key. Here the model's own msg is
     * shown.
     */
    override fun onError(type: String, msg: String) {
        views.showToast(type, msg)
    }

    /**
     * No message comes from the model here, so a fixed Chinese network-error text is supplied.
     * Every onFailure from any request shows the same wording, and only type tells them apart.
     */
    override fun onFailure(type: String) {
        views.showToast(type, "网络连接错误，请检查网络！")
    }

}
