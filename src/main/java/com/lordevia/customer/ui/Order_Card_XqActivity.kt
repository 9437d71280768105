/*
 * Shows the details of one order, loads them from the network and lets the user cancel, delete,
 * review or tip the order, or contact its provider. onCreate binds the views, then init() reads
 * the intent extras and wires the click listeners, then data() asks the Presenter for the details.
 * Results come back through the Views callbacks: onSuccess fills the screen or finishes after a
 * cancel or delete, and showToast shows messages. The click listeners read the shared order and
 * technician fields, so what the buttons do follows the last loaded details. The button actions in
 * init() must stay in step with the labels set per order_status in onSuccess.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

/**
 * The layout root llLayout stays hidden until a details response has been bound in onSuccess.
 */
class Order_Card_XqActivity : BaseActivity(), Views {
    private val call1: ImageView by bindView(R.id.call1) // 联系客服
    private var order_id = "" // 订单编号
    private var pos = 0 // 点击的位置
    private val llLayout: RelativeLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)

    private val state: TextView by bindView(R.id.state)
    private val reason: TextView by bindView(R.id.reason)

    private val hint: TextView by bindView(R.id.hint)
    private val name: TextView by bindView(R.id.name)
    private val mobile: TextView by bindView(R.id.mobile)
    private val addrTv: TextView by bindView(R.id.addr_tv)

    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val nickname: TextView by bindView(R.id.nickname)
    private val number: TextView by bindView(R.id.number)
    private val rlUser: RelativeLayout by bindView(R.id.rl_user)

    private val codeTitle: TextView by bindView(R.id.code_title)
    private val code: TextView by bindView(R.id.code)
    private val codeState: TextView by bindView(R.id.code_state)
    private val llCode: LinearLayout by bindView(R.id.ll_code)
    private val view: View by bindView(R.id.view)
    private val time:TextView by bindView(R.id.time) // 服务时间

    private val llShop: LinearLayout by bindView(R.id.ll_shop)
    private val photo: XImageView by bindView(R.id.photo)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val numTv: TextView by bindView(R.id.num_tv)
    private val orderId: TextView by bindView(R.id.order_id)
    private val payType: TextView by bindView(R.id.pay_type)
    private val orderTime: TextView by bindView(R.id.order_time)
    private val remark: TextView by bindView(R.id.remark) // 服务备注

    private val call: LinearLayout by bindView(R.id.call)
    private val refuse: TextView by bindView(R.id.refuse)
    private val into: TextView by bindView(R.id.into)


    /**
     * Set once in onCreate. It is used as the Context for intents, image loading and toasts, and
     * as the tag that OkGo cancels in onDestroy.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * These start as empty beans and are replaced in onSuccess. A click before the details arrive
     * reads the empty defaults, such as an empty js_id or fw_id.
     */
    private var order = DataBean.Order() // 订单详情
    private var technician = DataBean.Technician() // 谜商详情


    /**
     * Built with this activity as its Views, so request results return through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_card_xq)
        ButterKnife.bind(this)

        activity = this@Order_Card_XqActivity

        // init() must run first, because data() reads order_id and cancel() needs the dialog that
        // init() creates.
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            finish()
        }
        titleView.text = "订单详情"

        order_id = intent.getStringExtra("order_id")
        pos = intent.getIntExtra("pos", 0) // 取消订单和删除订单用来验证取消和删除的位置


        // 打开美容师详情
        rlUser.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                activity.startActivity(
                    Intent(activity, Technician_XqActivity::class.java)
                        .putExtra("js_id", technician.js_id)
                )
            }
        }

        call.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // The chat only opens when shop_id is not blank and a RongIM instance exists. The
                // user info cache is refreshed first, so the chat shows the shop name and face of
                // the loaded technician.
                if (!StringUtils.isSpace(technician.shop_id) && RongIM.getInstance() != null) {
                    // 刷新用户信息缓存后打开私聊
                    RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(
                            technician.shop_id,
                            technician.shop_name,
                            Uri.parse(technician.face)
                        )
                    )
                    RongIM.getInstance()
                        .startPrivateChat(
                            activity,
                            technician.shop_id,
                            technician.shop_name
                        )
                }
            }
        }

        llShop.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Orders of type "1" open the seckill detail for a result with request code 666.
                // Other types open the plain service detail with no result.
                if (order.type == "1") {
                    activity.startActivityForResult(
                        Intent(activity, Seckill_XqActivity::class.java)
                            .putExtra("fw_id", order.fw_id)
                        , 666
                    )
                } else {
                    activity.startActivity(
                        Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("fw_id", order.fw_id)
                    )
                }
            }
        }

        // This left button changes role with the status: status "4" opens the tip screen, status
        // "5" asks to delete, and any other status does nothing. This matches the labels "打赏谜商"
        // and "删除订单" set in onSuccess.
        refuse.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                if(order.order_status == "4"){
                    activity.startActivityForResult(
                        Intent(activity, Technician_RewardActivity::class.java)
                            .putExtra("js_id", technician.js_id)
                        ,666)
                }else if (order.order_status == "5") {
                        cancel("2", "删除订单", "确定要删除订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }
            }
        }

        // The right button acts by status: "1" asks to cancel, "4" opens the review screen, "5"
        // opens the tip screen, and "6" to "11" ask to delete. Statuses "2" and "3" hide this
        // button in onSuccess.
        into.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                if (order.order_status == "1") {
                    cancel("1", "取消订单","确定要取消订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                } else if (order.order_status == "4") {
                    activity.startActivityForResult(
                        Intent(activity,Order_Pj_AddActivity::class.java)
                            .putExtra("order_id",order_id)
                        ,
                        666)
                } else if (order.order_status == "5") {
                    activity.startActivityForResult(
                        Intent(activity,Technician_RewardActivity::class.java)
                            .putExtra("js_id",technician.js_id),
                                666)
                } else if (order.order_status == "6" || order.order_status == "7" ||
                    order.order_status == "8" || order.order_status == "9" ||
                    order.order_status == "10" || order.order_status == "11"
                ) {
                    cancel("2", "删除订单", "确定要删除订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }
            }
        }

        call1.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                activity.startActivity(Intent(activity, Order_CallActivity::class.java))
            }
        }
        // One dialog is made here and reused for both cancel and delete. Each call to cancel()
        // sets its text and listeners again.
        dialog = AlertDialog.Builder(activity).create()

    }

    private lateinit var dialog: AlertDialog // 取消、删除订单的弹框
    // 取消   type   1 取消  2 删除
    fun cancel(type:String,titleInfo:String,text: String) {
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.mystyle)//添加动画
        // The dialog is shown before setContentView. An AlertDialog installs its own content when
        // it is first shown, and that would replace a layout set any earlier.
        dialog.show()
        window.setBackgroundDrawableResource(R.color.trans)
        window.setContentView(R.layout.dialog_logout)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.findViewById<TextView>(R.id.dialog_title).text = titleInfo
        window.findViewById<TextView>(R.id.dialog_tv).text = text
        window.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        // On confirm, a cancel passes the order_cancel1 URL, pos, order_id and the reason label
        // "次卡取消". A delete passes pos and order_id. The dialog closes at once, and the outcome
        // arrives later in onSuccess as type "取消" or "删除".
        window.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            if (type == "1") {
                presenter.order_cancel(
                    activity,
                    Httputils.order_cancel1, // 取消订单
                    pos,
                    order_id, "次卡取消", true
                )
            } else if (type == "2") {
                presenter.order_delete(activity, pos, order_id, true)
            }

            dialog.dismiss()
        }
    }



    /**
     * 网络请求数据
     */
    fun data() {
        // The optional "xid" extra is sent with order_id. If the starter did not supply it,
        // getStringExtra returns null.
        val xid = intent.getStringExtra("xid")
        presenter.order_xq(activity, order_id,xid, true)
    }

    /**
     * The response's type field picks the branch: "详情" binds the details, while "取消" and "删除"
     * close the screen. Any other type is ignored.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "详情") {
            order = data.order!!
            // Each status sets the status text, the hint, the code area and the two buttons. A
            // status outside "1" to "11" changes none of these, so the layout defaults stay.
            if(order.order_status == "1"){
                state.text = "状态：等待接单中"
                hint.text = "20分钟内⽆谜商应答，订单自动取消，可预约次数恢复至此订单前"
                view.visibility = View.GONE
                llCode.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "取消订单"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if(order.order_status == "2"){
                state.text = "状态：已接单"
                hint.text = "谜商已接单，谜商上门时提供验证码即可开始服务"
                code.text =  order.code
                codeState.text = "未验证"
                codeState.setTextColor(ContextCompat.getColor(activity,R.color.red))
                refuse.visibility = View.GONE
                into.visibility = View.GONE
            }else if(order.order_status == "3"){
                state.text = "状态：进行中"
                hint.text = "服务正在进行中"
                code.text =  order.code
                refuse.visibility = View.GONE
                into.visibility = View.GONE
            }else if(order.order_status == "4"){
                state.text = "状态：待评价"
                hint.text = "我们的谜商正在等待您的评价"
                code.text =  order.code
                refuse.visibility = View.VISIBLE
                refuse.text = "打赏谜商"
                refuse.setTextColor(ContextCompat.getColor(activity,R.color.red))
                refuse.setBackgroundResource(R.drawable.trans_red)

                into.visibility = View.VISIBLE
                into.text = "去评价"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)

            }else if(order.order_status == "5"){
                state.text = "状态：已完成"
                hint.text = "服务已完成，感谢您的支持"
                code.text =  order.code
                refuse.visibility = View.VISIBLE
                refuse.text = "删除订单"
                refuse.setTextColor(ContextCompat.getColor(activity,R.color.red))
                refuse.setBackgroundResource(R.drawable.trans_red)

                into.visibility = View.VISIBLE
                into.text = "打赏谜商"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)

            }else if(order.order_status == "6"){
                state.text = "状态：拒绝接单"
                hint.text = "您可与谜商沟通后重新下单，款项自动退回至您的账户"
                // For a refused order, the code row is reused to show the refusal reason in place
                // of a verification code, and the verified or unverified label is hidden.
                codeTitle.text = "拒绝理由"
                code.setTextColor(ContextCompat.getColor(activity,R.color.font3))
                code.text = order.refuse_content
                codeState.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if(order.order_status == "7"){
                state.text = "状态：已取消"
                hint.text = "超时未支付"
                view.visibility = View.GONE
                llCode.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if(order.order_status == "8" || order.order_status == "10"){
                state.text = "状态：已取消"
                hint.text = "您的剩余款项将自动退回至您的账户，请您耐心等待"
                llCode.visibility = View.VISIBLE
                reason.text = "取消理由：${order.cancel_content}"
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if(order.order_status == "9" || order.order_status == "11"){
                state.text = "状态：已取消"
                hint.text = "订单已取消，款项自动退回至您的账户，请您耐心等待"
                view.visibility = View.GONE
                llCode.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity,R.color.white))
                into.setBackgroundResource(R.color.red)
            }

            // The address parts are joined with no separator. For example, prov "A省", city "B市",
            // area "C区" and addr "1号" give "A省B市C区1号".
            name.text = data.addr!!.name
            mobile.text = data.addr!!.mobile
            addrTv.text = data.addr!!.prov+data.addr!!.city+data.addr!!.area+data.addr!!.addr

            technician = data.technician!!
            GlideUtils.setValue(activity, technician.face, face)
            GlideUtils.setValue(activity, technician.level_img, rank)
            nickname.text = technician.shop_name

            // For example, shop_level "3", count_fuwu "12" and count_order "40" give "3  |  12项服务
            // |  已接单40".
            number.text = technician.shop_level+"  |  "+technician.count_fuwu +"项服务  |  已接单"+
                    technician.count_order

            time.text = order.fuwu_time

            GlideUtils.setValue(activity, order.photo, photo)
            titleTv.text = order.title
            numTv.text = "x${order.num}"
            orderId.text = order.order_sn
            payType.text = order.pay_type

            orderTime.text = order.create_time
            remark.text = order.content

            // The screen is shown only after every field above is set, so a failed or missing
            // details response leaves it hidden.
            llLayout.visibility = View.VISIBLE
        }else if(data.type == "取消"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            // Result code 666 with the clicked position is returned to the caller before
            // finishing, for both cancel and delete.
            setResult(666, Intent().putExtra("pos", pos))
            finish()
        }else if(data.type == "删除"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666, Intent().putExtra("pos", pos))
            finish()
        }
    }

    /**
     * The type argument is not used; every message is shown as a short toast.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This drops OkGo requests tagged with this activity, so late responses do not reach the
        // views after the activity is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
