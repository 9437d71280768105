/*
 * Shows one service order's details and offers the actions its status allows. onCreate wires the
 * click handlers, then data() asks the Presenter for the order, and results come back through the
 * Views callbacks, where onSuccess branches on the DataBean's type string. The detail branch fills
 * the page, relabels the refuse and into buttons for order_status "0" to "11", and starts a
 * payment countdown for status "0". Both button handlers branch on the same order field, so each
 * label set in onSuccess matches the action its click runs. A cancel, a delete, or any child
 * screen returning 666 ends this screen with result 666 carrying pos.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Reason_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.DataUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

/**
 * Implements Views so the Presenter created with this instance reports its results through
 * onSuccess and showToast.
 */
class Order_XqActivity : BaseActivity(), Views {

    /**
     * Set to this in onCreate and used as the Context for starts, toasts, dialogs and presenter
     * calls, and as the OkGo tag cancelled in onDestroy.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Read from the launching Intent's "pos" extra, never changed here, and put unchanged into
     * every 666 result this screen sets.
     */
    private var pos = 0
    /**
     * Payment countdown, created only for status "0" with a positive timestamp; cancelled in
     * onDestroy so its onFinish cannot trigger a reload after the screen is gone.
     */
    private var timer: CountDownTimer? = null

    /**
     * bindView delegates look up their views lazily on first access, so none of these may be read
     * before setContentView in onCreate.
     */
    private val call1: ImageView by bindView(R.id.call1)
    private val ll_layout: RelativeLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    /**
     * Filled from the Intent's "order_id" extra in init and sent with every presenter call and to
     * the pay and review screens.
     */
    private var order_id = ""
    private val state: TextView by bindView(R.id.state)
    private val reason: TextView by bindView(R.id.reason)
    private val hint: TextView by bindView(R.id.hint)
    private val name: TextView by bindView(R.id.name)
    private val mobile: TextView by bindView(R.id.mobile)
    private val addr_tv: TextView by bindView(R.id.addr_tv)
    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val nickname: TextView by bindView(R.id.nickname)
    private val number: TextView by bindView(R.id.number)
    private val rl_user: RelativeLayout by bindView(R.id.rl_user)
    private val code_title: TextView by bindView(R.id.code_title)
    private val code: TextView by bindView(R.id.code)
    private val code_state: TextView by bindView(R.id.code_state)
    private val ll_code: LinearLayout by bindView(R.id.ll_code)
    private val view: View by bindView(R.id.view)
    private val rule: TextView by bindView(R.id.rule)
    private val ll_rule: LinearLayout by bindView(R.id.ll_rule)
    private val time: TextView by bindView(R.id.time)
    private val ll_shop: LinearLayout by bindView(R.id.ll_shop)
    private val photo: XImageView by bindView(R.id.photo)
    private val title_tv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val num_tv: TextView by bindView(R.id.num_tv)
    private val prices: TextView by bindView(R.id.prices)
    private val order_id_tv: TextView by bindView(R.id.order_id)
    private val pay_type: TextView by bindView(R.id.pay_type)
    private val order_time: TextView by bindView(R.id.order_time)
    private val remark: TextView by bindView(R.id.remark)
    private val call: LinearLayout by bindView(R.id.call)
    private val refuse: TextView by bindView(R.id.refuse)
    private val into: TextView by bindView(R.id.into)
    private lateinit var dialog: AlertDialog
    /**
     * Reason texts from DataUtils.setReason(); the reason dialog lists them and sends the chosen
     * entry's text by its index.
     */
    private var list_reason = ArrayList<String>()
    /**
     * Default beans until the detail response arrives; onSuccess replaces both, and every handler
     * reads the current ones when clicked.
     */
    private var order = DataBean.Order()
    private var technician = DataBean.Technician()

    /**
     * Built during construction with this activity as its Views receiver.
     */
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_xq)
        ButterKnife.bind(this)
        activity = this
        // init must run before data(): it reads order_id from the Intent, which data() then sends
        // to the presenter.
        init()
        data()
    }

    private fun init() {

        back.setOnClickListener {
            finish()
        }
        title.text = "订单详情"
        // The launching Intent must carry "order_id", since the value is assigned to a non-null
        // String.
        order_id = intent.getStringExtra("order_id")
        list_reason = DataUtils.setReason()
        pos = intent.getIntExtra("pos",0)

        rl_user.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Opens the technician page for technician.js_id, which holds real data only after
                // onSuccess has stored the detail's technician.
                startActivity(Intent(activity, Technician_XqActivity::class.java)
                        .putExtra("js_id", technician.js_id))
            }
        }

        rule.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Opens the cancel-rule page at the agreement URL with "4" appended.
                startActivity(Intent(activity, WebviewActivity::class.java)
                        .putExtra("title","取消规则")
                        .putExtra("url", Httputils.agreement + "4"))
            }
        }

        call.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Chat needs the shop id, so a blank one skips it. Refreshing the RongIM user
                // cache first lets the chat show the shop's name and face.
                if (!StringUtils.isSpace(technician.shop_id)) {
                    if (RongIM.getInstance()!= null){
                        RongIM.getInstance().refreshUserInfoCache(UserInfo(technician.shop_id,technician.shop_name, Uri.parse(technician.face)))
                        RongIM.getInstance().startPrivateChat(activity,technician.shop_id,technician.shop_name)
                    }
                }
            }
        }

        ll_shop.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Type "1" opens the seckill detail with request 666, so its 666 result also
                // closes this screen through onActivityResult; other types open the plain service
                // detail without waiting for a result.
                if (order.type == "1") {//秒杀
                    startActivityForResult(Intent(activity, Seckill_XqActivity::class.java)
                            .putExtra("fw_id", order.fw_id),666)
                }else{//普通订单
                    startActivity(Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("fw_id", order.fw_id))
                }
            }
        }

        refuse.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Actions follow the labels onSuccess sets: status "0" shows cancel (confirmation
                // type "0"), "4" opens the reward screen, "5" deletes (type "2"). The other
                // handled statuses hide this button in onSuccess.
                if (order.order_status == "0") {//取消订单
                    cancel("0","取消订单","确定要取消订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }else if (order.order_status == "4") {//打赏技师
                    startActivityForResult(Intent(activity, Technician_RewardActivity::class.java)
                            .putExtra("js_id", technician.js_id),666)
                }else if (order.order_status == "5") {//删除订单
                    cancel("2","删除订单","确定要删除订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }
            }
        }

        into.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Mapping by status: "0" pays, "1" cancels with type "1", "2" opens the reason
                // dialog, "4" reviews, "5" rewards, "6" to "11" delete; "3" hides the button, so
                // nothing runs for it.
                if (order.order_status == "0") {//立即支付
                    // The price and title sent to payment are read back from the views onSuccess
                    // filled, not from the order bean.
                    startActivityForResult(Intent(activity, Serve_PayActivity::class.java)
                            .putExtra("url", Httputils.serve_pay)
                            .putExtra("num", order.num)
                            .putExtra("price", prices.text.toString().trim())
                            .putExtra("title", title_tv.text.toString().trim())
                            .putExtra("order_id", order_id),666)
                }else if (order.order_status == "1") {//取消订单
                    cancel("1","取消订单","确定要取消订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }else if (order.order_status == "2") {//取消订单
                    // An accepted order needs a cancel reason, so status "2" opens the bottom
                    // reason dialog instead of the plain confirmation.
                    cancel()
                }else if (order.order_status == "4") {//去评价
                    startActivityForResult(Intent(activity, Order_Pj_AddActivity::class.java)
                            .putExtra("order_id", order_id),666)
                }else if (order.order_status == "5") {//打赏技师
                    startActivityForResult(Intent(activity, Technician_RewardActivity::class.java)
                            .putExtra("js_id", technician.js_id),666)
                }else if (order.order_status == "6"
                        ||order.order_status == "7"
                        ||order.order_status == "8"//userCancel
                        ||order.order_status == "9"
                        ||order.order_status == "10"
                        ||order.order_status == "11"){//删除订单
                    cancel("2","删除订单","确定要删除订单后，您可以根据您的需求到首页继续选择您需要的服务然后下单购买")
                }
            }
        }
        call1.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Order_CallActivity::class.java))
            }
        }

        // One dialog is shared by both cancel overloads. Each call sets gravity, animation and
        // content view again, so the last call decides how it looks.
        dialog = AlertDialog.Builder(activity).create()
    }

    /**
     * Confirmation dialog for three actions: type "0" cancels through Httputils.order_cancel, "1"
     * through order_cancel1, and "2" deletes; any other type only closes the dialog. titleInfo and
     * text fill its title and body.
     */
    fun cancel(type:String,titleInfo:String,text: String){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // show() comes before setContentView because showing an AlertDialog installs its own
        // layout first, which would replace content set earlier.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        // Full width, height fitting the content.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // Views are looked up on the dialog window, where the custom layout was just placed, not
        // in the activity.
        val dialog_title = dialog.window!!.findViewById<TextView>(R.id.dialog_title)
        val dialog_tv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        val dialog_cancel = dialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        val dialog_sure = dialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        dialog_title.text = titleInfo
        dialog_tv.text = text

        dialog_cancel.setOnClickListener{
            dialog.dismiss()
        }

        // The presenter answers later through onSuccess with type "取消" or "删除", which finishes the
        // screen; the dialog closes right away whatever the outcome.
        dialog_sure.setOnClickListener{

            if (type == "0"){//取消订单
                presenter.order_cancel(activity,Httputils.order_cancel,pos,order_id,"", true)
            }else if (type == "1"){//取消订单
                presenter.order_cancel(activity,Httputils.order_cancel1,pos,order_id,"", true)
            }else if (type == "2"){//删除订单
                presenter.order_delete(activity,pos,order_id, true)
            }
            dialog.dismiss()
        }
    }

    /**
     * Requests the order detail by order_id plus the Intent's "xid" extra. It runs at start and
     * again when the payment countdown ends, so a repeated answer redraws the page.
     */
    fun data() {
        val xid = intent.getStringExtra("xid")
        presenter.order_xq(activity, order_id,xid, true)
    }

    /**
     * Bottom reason dialog used for status "2": shows order.refund_price and a single-choice list
     * built from list_reason.
     */
    fun cancel() {
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_reason)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Clearing this flag allows the input method to appear over the dialog window if its
        // content needs one.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val dialog_cancel = dialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        val dialog_sure = dialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        val recycler = dialog.window!!.findViewById<RecyclerView>(R.id.recycler)
        val price = dialog.window!!.findViewById<TextView>(R.id.dialog_price)
        price.text = order.refund_price
        recycler.layoutManager = LinearLayoutManager(activity)

        // adapter is declared before the listener so the listener can refer to it; taps only
        // arrive after the assignment below. A new adapter on each call means the selection starts
        // over every time the dialog opens.
        lateinit var adapter: Reason_Adapter
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                adapter.pos = position
                adapter.notifyDataSetChanged()
            }
        }
        adapter = Reason_Adapter(activity, listener)
        recycler.adapter = adapter
        adapter.notifyDataSetChanged(list_reason)

        dialog_cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog_sure.setOnClickListener {
            // A position of -1 is treated as no reason chosen: a toast asks for one and the dialog
            // stays open.
            if (adapter.pos == -1) {
                ToastUtils.showShortToastSafe(activity,"请选择取消订单原因")
                return@setOnClickListener
            }
            // Sends the chosen reason's text through order_cancel2; picking position 2 sends
            // list_reason[2]. Unlike the confirmation dialog, the last argument here is false.
            presenter.order_cancel(activity,Httputils.order_cancel2,pos, order_id, list_reason[adapter.pos], false)
            dialog.dismiss()
        }

    }

    /**
     * Dispatches on data.type: the detail result fills the page, while a cancel or delete result
     * shows the server message and closes with result 666 and pos. Any other type is ignored.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "详情"){
            // Stored first so the click handlers act on the latest status.
            order = data.order!!
            // Each branch sets the state and hint texts, shows or hides the code and rule areas,
            // and relabels refuse and into; views a branch does not touch keep whatever state they
            // already had.
            if (order.order_status == "0") {//待支付
                state.text = "状态：待支付"
                // timestamp counts the seconds left to pay; it is multiplied by 1000 for the
                // timer, which ticks once per second.
                if (data.order!!.timestamp!! > 0){
                    timer = object : CountDownTimer((data.order!!.timestamp!!*1000).toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // For 125 seconds the timer starts at 125000 ms: 125000 / 60000 gives
                            // 2 minutes and (125000 % 60000) / 1000 gives 5 seconds, so the hint
                            // shows 2分5秒.
                            hint.text = "订单已经提交，请你在${(millisUntilFinished / (1000 * 60)).toInt()}分${((millisUntilFinished % (1000 * 60)) / 1000).toInt()}秒内完成支付，超时订单将会自动取消，请您理解"
                        }
                        override fun onFinish() {//计时结束,重新加载订单详情
                            // Reloading lets the server report the order's new status once the
                            // payment window has closed.
                            this@Order_XqActivity.data()
                        }
                    }.start()
                }
                view.visibility = View.GONE
                ll_code.visibility = View.GONE
                refuse.visibility = View.VISIBLE
                refuse.text = "取消订单"
                refuse.setTextColor(ContextCompat.getColor(activity, R.color.red))
                refuse.setBackgroundResource(R.drawable.trans_red)
                into.visibility = View.VISIBLE
                into.text = "立即支付"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "1") {//等待接单中
                state.text = "状态：等待接单中"
                hint.text = "20分钟内无谜商应答，订单自动取消，款项自动退回至您的账户"
                view.visibility = View.GONE
                ll_code.visibility = View.GONE
                ll_rule.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "取消订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "2") {//已接单
                state.text = "状态：已接单"
                hint.text = "谜商已接单，谜商上门时提供验证码即可开始服务"
                code.text = data.order!!.code
                code_state.text = "未验证"
                code_state.setTextColor(ContextCompat.getColor(activity, R.color.red))
                ll_rule.visibility = View.VISIBLE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "取消订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "3") {//进行中
                state.text = "状态：进行中"
                hint.text = "服务正在进行中"
                code.text = data.order!!.code
                refuse.visibility = View.GONE
                into.visibility = View.GONE
            }else if (order.order_status == "4") {//待评价
                state.text = "状态：待评价"
                hint.text = "我们的谜商正在等待您的评价"
                code.text = data.order!!.code
                refuse.visibility = View.VISIBLE
                refuse.text = "打赏谜商"
                refuse.setTextColor(ContextCompat.getColor(activity, R.color.red))
                refuse.setBackgroundResource(R.drawable.trans_red)
                into.visibility = View.VISIBLE
                into.text = "去评价"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "5") {//已完成
                state.text = "状态：已完成"
                hint.text = "服务已完成，感谢您的支持"
                code.text = data.order!!.code
                refuse.visibility = View.VISIBLE
                refuse.text = "删除订单"
                refuse.setTextColor(ContextCompat.getColor(activity, R.color.red))
                refuse.setBackgroundResource(R.drawable.trans_red)
                into.visibility = View.VISIBLE
                into.text = "打赏谜商"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "6") {//拒绝接单
                state.text = "状态：拒绝接单"
                hint.text = "您可与谜商沟通后重新下单，款项自动退回至您的账户"
                // Refused orders reuse the code row for the refusal: its title becomes 拒绝理由, code
                // shows refuse_content, and the verification state is hidden.
                code_title.text = "拒绝理由"
                code.setTextColor(ContextCompat.getColor(activity, R.color.font3))
                code.text = data.order!!.refuse_content
                code_state.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "7") {//已取消
                state.text = "状态：已取消"
                hint.text = "超时未\u2f40付"
                view.visibility = View.GONE
                ll_code.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "8" || order.order_status == "10") {//已取消
                state.text = "状态：已取消"
                hint.text = "您的剩余款项将自动退回值您的账户，请您耐心等待"
                // Statuses "8" and "10" share one layout and differ only in the suffix after the
                // cancel reason: 自己取消 for "8", 商户取消 for "10".
                if (order.order_status == "8") {
                    reason.text = "取消理由：" + data.order!!.cancel_content + "【自己取消】"
                }else{
                    reason.text = "取消理由：" + data.order!!.cancel_content + "【商户取消】"
                }
                reason.visibility = View.VISIBLE
                view.visibility = View.GONE
                ll_code.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }else if (order.order_status == "9" || order.order_status == "11") {//已取消
                state.text = "状态：已取消"
                hint.text = "订单已取消，款项自动退回至您的账户，请您耐心等待"
                view.visibility = View.GONE
                ll_code.visibility = View.GONE
                refuse.visibility = View.GONE
                into.visibility = View.VISIBLE
                into.text = "删除订单"
                into.setTextColor(ContextCompat.getColor(activity, R.color.white))
                into.setBackgroundResource(R.color.red)
            }
            // The fields below are filled for every status; addr, technician and order are
            // asserted non-null, so a detail result missing any of them throws here.
            name.text = data.addr!!.name
            mobile.text = data.addr!!.mobile
            // The address joins province, city, area and street with no separator.
            addr_tv.text = data.addr!!.prov + data.addr!!.city + data.addr!!.area+data.addr!!.addr
            technician = data.technician!!
            GlideUtils.setValue(activity,technician.face,face)
            GlideUtils.setValue(activity,technician.level_img,rank)
            nickname.text = technician.shop_name
            // With shop_level "3", count_fuwu 12 and count_order 40 this reads "3  |  12项服务  |
            // 已接单40".
            number.text = technician.shop_level+"  |  "+technician.count_fuwu +"项服务  |  已接单"+technician.count_order
            time.text = data.order!!.fuwu_time
            GlideUtils.setValue(activity,data.order!!.photo,photo)
            title_tv.text = data.order!!.title
            price.text = data.order!!.price
            num_tv.text = "x"+order.num
            prices.text = data.order!!.sum_price
            order_id_tv.text = data.order!!.order_sn
            pay_type.text = data.order!!.pay_type
            order_time.text = data.order!!.create_time
            remark.text = data.order!!.content
            // The content layout is shown only after every field above has been filled.
            ll_layout.visibility = View.VISIBLE
        }else if (data.type == "取消"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            // Same result code and pos extra as onActivityResult sets, so cancel, delete and child
            // results all end the screen the same way.
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }else if (data.type == "删除"){
            ToastUtils.showShortToastSafe(activity,data.msg)
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }
    }

    /**
     * Presenter messages of any type are shown as a short toast; the type argument is ignored.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 666 answered with result 666 counts; such a child result ends this screen
        // too, passing the same pos back.
        if (requestCode == 666 && resultCode == 666){//把结果回传给上一页并关闭
            setResult(666,Intent().putExtra("pos",pos))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity and stops the countdown, whose onFinish
        // would otherwise call data() again.
        OkGo.getInstance().cancelTag(activity)
        timer?.cancel()
    }

}
