/*
 * Builds the order screen for one service, identified by the "fw_id" intent extra. onCreate wires
 * the listeners in init() and then asks the Presenter for order details; onSuccess fills the views
 * and sets the unit price, running total and service type. The user can change quantity, time,
 * address, invoice and insurance. The address, invoice and insurance screens all return under
 * request code 666 and are told apart by their result codes. Submit validates the input and opens
 * Serve_PayActivity under request code 888; a 666 result from that screen closes this one. Type
 * "2" orders hide the time, address and insurance sections and use a separate payment URL.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.util.ConvertUtils

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import java.util.Calendar

import kotterknife.bindView

/**
 * 立即下单
 */
class Serve_OrderActivity :BaseActivity(),Views {
    private val llLayout by bindView<LinearLayout>(R.id.ll_layout)
    private val back  by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    /**
     * Service id read from the launching intent in init(); it is sent to the presenter and passed
     * on to the payment screen.
     */
    private var fw_id =""
    /**
     * Service type copied from the loaded details; "2" switches both the layout and the submit
     * path, and it stays empty until onSuccess runs.
     */
    private var type =""
    private val name by bindView<TextView>(R.id.name)
    private val mobile by bindView<TextView>(R.id.mobile)
    private val addrTv by bindView<TextView>(R.id.addr_tv)
    private val addrInto by bindView<LinearLayout>(R.id.addr_into)
    /**
     * Chosen address id; blank means no address, which blocks submit unless type is "2".
     */
    private var addr_id =""
    private var addr = DataBean.Addr()
    private val face by bindView<CircleImageView>(R.id.face)
    private val rank by bindView<ImageView>(R.id.rank)
    private val nickname by bindView<TextView>(R.id.nickname)
    private val number by bindView<TextView>(R.id.number)
    private val rlUser by bindView<RelativeLayout>(R.id.rl_user)
    /**
     * Id of the service provider, filled by onSuccess and passed to the provider detail screen
     * when the user row is tapped.
     */
    private var js_id =""
    private val llTime by bindView<LinearLayout>(R.id.ll_time)
    internal val time by bindView<TextView>(R.id.time)
    private val photo by bindView<XImageView>(R.id.photo)
    private val titleTv by bindView<TextView>(R.id.title_tv)
    private var titleText = ""
    private val priceTv by bindView<TextView>(R.id.price_tv)
    private val numbersTv by bindView<TextView>(R.id.num)
    /**
     * Bookable count from the details for type "2"; it is copied into numbers1 but only shown as
     * text, never checked against the quantity.
     */
    private var numbers  =0
    private var numbers1  =0
    /**
     * price is the unit price and prices is the running total. The quantity buttons keep prices
     * equal to price times num by adding or subtracting price, instead of multiplying.
     */
    private var price =0.0
    private var prices  =0.0
    private val cutNum by bindView<TextView>(R.id.cut_num)
    private val numTv by bindView<TextView>(R.id.num_tv)
    /**
     * Quantity starts at 1, matching prices being reset to one unit price in onSuccess.
     */
    private var num  =1
    private val addNum by bindView<TextView>(R.id.add_num)
    private val remark by bindView<EditText>(R.id.remark)
    private val priceTv1 by bindView<TextView>(R.id.price_tv1)
    private val pricesTv1 by bindView<TextView>(R.id.prices_tv1)
    private val invoice by bindView<TextView>(R.id.invoice)
    private val llInvoice by bindView<LinearLayout>(R.id.ll_invoice)
    private val invoiceSelect by bindView<ImageView>(R.id.invoice_select)
    /**
     * Invoice id from the details or the invoice picker; while blank, the invoice checkbox cannot
     * be toggled.
     */
    private var fp_id =""
    private val llInsure1 by bindView<LinearLayout>(R.id.ll_insure1)
    private val insure by bindView<TextView>(R.id.insure)
    private val llInsure by bindView<LinearLayout>(R.id.ll_insure)
    private val insureSelect by bindView<ImageView>(R.id.insure_select)
    /**
     * Insurance id from the details or the insurance picker; while blank, the insurance checkbox
     * cannot be toggled.
     */
    private var tid =""
    private val notice by bindView<TextView>(R.id.notice)
    private val agree by bindView<TextView>(R.id.agree)
    private val pricesTv by bindView<TextView>(R.id.prices_tv)
    private val submit  by bindView<TextView>(R.id.submit)
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_order)
        ButterKnife.bind(this)
        // activity must be assigned before init() and data(), because every listener and the
        // presenter call use it.
        activity = this
        init()
        data()
    }
    private fun init(){
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                KeyboardUtils.hide(activity)
                finish()
            }
        })
        title.text = "提交订单"
        // This must run before data(), which sends fw_id to the presenter.
        fw_id = intent.getStringExtra("fw_id")
        //地址
        addrInto.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if (ClickUtils.isFastClick()){
                    // The address list is opened with type "1". Its result comes back as request
                    // 666 with result 666 carrying an "addr" extra.
                    activity.startActivityForResult(Intent(activity,My_AddrActivity::class.java).putExtra("type","1"),666)
                }
            }
        })
        //服务人员详情
        rlUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickUtils.isFastClick()){
                    activity.startActivity(Intent(activity,Technician_XqActivity::class.java).putExtra("js_id",js_id))
                }
            }
        })
        //预约时间
        llTime.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View) {
                val instance = Calendar.getInstance()
                val picker = DateTimePicker(activity, 3)
                picker.setCanceledOnTouchOutside(true)
                picker.setUseWeight(true)
                picker.setTopPadding(ConvertUtils.toPx(activity, 10f))
                picker.setDateRangeEnd(2050, 10, 1)
                picker.setDateRangeStart(2011, 10, 1)
                picker.setTimeRangeStart(1, 0)
                picker.setTimeRangeEnd(23, 59)
                // Calendar.MONTH is zero-based, so 1 is added to preselect the current month on
                // the picker.
                picker.setSelectedItem(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE))
                picker.setResetWhileWheel(false)
                picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
                    override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                        // The picker's strings are joined as "year-month-day hour:minute"; this
                        // text is later sent as the "time" extra on submit.
                        time.text = "$year-$month-$day $hour:$minute"

                    }
                })
                picker.show()
            }
        })
        //选择数量
        cutNum.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The guard keeps the quantity at 1 or more. For example, with price 30.0: num 2,
                // total 60.00 goes to num 1, total 30.00, and a further tap does nothing.
                if (num>1){
                    num -= 1
                    numTv.text = num.toString()
                    prices -= price
                    // Both total views are kept in step, each formatted to two decimals.
                    pricesTv.text = String.format("%.2f", prices)
                    pricesTv1.text = String.format("%.2f", prices)
                }
            }
        })
        addNum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The quantity has no upper bound here, even for type "2" with its bookable count.
                num += 1
                numTv.text = num.toString()
                prices += price
                pricesTv.text = String.format("%.2f", prices)
                pricesTv1.text = String.format("%.2f", prices)
            }
        })
        llInvoice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if (ClickUtils.isFastClick()){
                    // The invoice picker replies with request 666 and result 888, carrying an
                    // "invoice" extra.
                    activity.startActivityForResult(Intent(activity,My_InvoiceActivity::class.java).putExtra("type","order"),666)
                }
            }
        })
        invoiceSelect.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The checkbox only toggles once an invoice id exists, so an empty invoice can
                // never be marked selected.
                if (!StringUtils.isSpace(fp_id)) {
                    invoiceSelect.isSelected = !invoiceSelect.isSelected
                }
            }
        })
        llInsure.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (ClickUtils.isFastClick()){
                    // The insurance picker replies with request 666 and result 999, carrying an
                    // "insure" extra.
                    activity.startActivityForResult(Intent(activity,My_InsureActivity::class.java).putExtra("type","order"),666)
                }
            }
        })
        insureSelect.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The checkbox only toggles when an insurance id exists.
                if (!StringUtils.isSpace(tid)) {
                    insureSelect.isSelected = !insureSelect.isSelected
                }
            }
        })
        // The two clickable spans below use fixed character offsets into this text, so editing the
        // wording means recomputing them.
        val string = SpannableString("本保险保费由平台承担，无需消费者额外支付。选择即为默认同意《投保须知》以及《保险条款》")
        string.setSpan( object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick()){
                    activity.startActivity(Intent(activity,WebviewActivity::class.java)
                            .putExtra("title", "保险条款").putExtra("url", Httputils.agreement + 11))
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Link text is drawn red with no underline.
                ds.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        string.setSpan( object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick()){
                    activity.startActivity(Intent(activity,WebviewActivity::class.java)
                            .putExtra("title", "投保须知").putExtra("url", Httputils.agreement + 10))
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        notice.text = string
        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the pressed-state background.
        notice.movementMethod = LinkMovementMethod.getInstance()
        notice.highlightColor = Color.TRANSPARENT
        agree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View ) {
                if (ClickUtils.isFastClick()){
                    activity.startActivity(Intent(activity, WebviewActivity::class.java)
                            .putExtra("title", "谜Club平台服务协议").putExtra("url", Httputils.agreement + 12))
                }
            }
        })
        //提交
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Address and time are only required when the type is not "2", because those
                // sections are hidden for type "2".
                if (StringUtils.isSpace(addr_id)&&type!="2") {
                    ToastUtils.showShortToastSafe(activity, "请选择服务地址")
                    return
                }
                val timeStr = time.text.toString()
                if (StringUtils.isSpace(timeStr.trim()) && type != "2") {
                    ToastUtils.showShortToastSafe(activity, "请选择服务时间")
                    return
                }
                // The invoice id is sent only if the checkbox is selected; otherwise an empty
                // string is sent.
                val fpid = if (invoiceSelect.isSelected) fp_id else ""
                if (type == "2") {
                    // The quantity is read back from numTv, which every button handler keeps equal
                    // to num.
                    val num = numTv.text.toString().trim()
                    val remark = remark.text.toString().trim()
                    // The type "2" path posts to serve_card_pay and sends empty addr_id, time and
                    // tid, since those sections are hidden.
                    activity.startActivityForResult(Intent(activity, Serve_PayActivity::class.java)
                            .putExtra("url", Httputils.serve_card_pay)
                            .putExtra("fw_id", fw_id).putExtra("title", titleText)
                            .putExtra("num", num).putExtra("price", String.format("%.2f", prices))
                            .putExtra("addr_id", "").putExtra("order_id", "")
                            .putExtra("time", "").putExtra("fp_id", fpid)
                            .putExtra("tid", "").putExtra("remark", remark), 888)
                } else {
                    // This local shadows the tid field, so an unselected insurance box sends an
                    // empty id while the field keeps the chosen one.
                    val tid = if (insureSelect.isSelected) tid else ""
                    val num = numTv.text.toString().trim()
                    val remark = remark.text.toString().trim()
                    // Request 888 lets onActivityResult close this screen when the payment screen
                    // returns result 666.
                    activity.startActivityForResult(Intent(activity, Serve_PayActivity::class.java)
                            .putExtra("url", Httputils.serve_pay)
                            .putExtra("fw_id", fw_id).putExtra("title", titleText)
                            .putExtra("num", num).putExtra("price", String.format("%.2f", prices))
                            .putExtra("addr_id", addr_id).putExtra("order_id", "")
                            .putExtra("time", timeStr.trim()).putExtra("fp_id", fpid)
                            .putExtra("tid", tid).putExtra("remark", remark), 888)
                }
            }
        })


    }
    fun data() {
        // The boolean is passed through to Presenter.serve_order; the reply arrives in onSuccess
        // or showToast.
        presenter.serve_order(activity, fw_id, true)
    }
    override  fun onSuccess(data: DataBean) {
        // Only replies whose type equals the detail marker are handled; any other DataBean is
        // ignored.
        if (data.type.equals("详情")) {
            // addr, serve, invoice and, for types other than "2", insure are dereferenced with !!,
            // so a reply missing one of them throws.
            val addr = data.addr!!
            // A default address fills the form only when it has a non-blank id; otherwise addr_id
            // stays blank and submit will ask for one.
            if (!StringUtils.isSpace(addr.addr_id)) {
                addr_id = addr.addr_id.toString()
                name.text = addr.name
                mobile.text = addr.mobile
                addrTv.text = addr.prov + addr.city + addr.area + addr.addr
            }
            val serve = data.serve!!
            js_id = serve.js_id.toString()
            GlideUtils.setValue(activity, serve.face, face)
            GlideUtils.setValue(activity, serve.level_img, rank)
            nickname.text = serve.shop_name
            // The text joins the shop level, the service count and the accepted-order count,
            // separated by vertical bars.
            number.text = serve.shop_level + "  |  " + serve.count_fw + "项服务  |  已接单" + serve.count_order
            GlideUtils.setValue(activity, serve.photo, photo)
            titleText = serve.title.toString()
            titleTv.text = titleText
            priceTv.text = serve.price.toString()
            priceTv1.text = serve.price.toString()
            price = serve.price!!.toDouble()
            prices = price
            pricesTv.text = String.format("%.2f", prices)
            pricesTv1.text = String.format("%.2f", prices)
            type = serve.type.toString()
            // Type "2" hides time, insurance and address, and shows the remaining bookable count
            // instead.
            if (type == "2") {
                llTime.visibility = View.GONE
                numbersTv.visibility = View.VISIBLE
                numbers = serve.num!!.toInt()
                numbers1= numbers
                numbersTv.text = "可预约次数：" + numbers + "次"
                llInsure1.visibility = View.GONE
                addrInto.visibility = View.GONE
            } else {
                // Insurance is read only for types other than "2"; its section is hidden for type
                // "2".
                val insure = data.insure!!
                if (!StringUtils.isSpace(insure.tid)) {
                    tid = insure.tid.toString()
                    this.insure.text = insure.name
                }
            }
            val invoice = data.invoice!!
            if (!StringUtils.isSpace(invoice.fp_id)) {
                fp_id = invoice.fp_id.toString()
                this.invoice.text = invoice.invoice_rise
            }
            // The main layout is shown only after every field has been filled.
            llLayout.visibility = View.VISIBLE
        }
    }

    override  fun showToast(type: String, msg: String) {
        // The type argument is ignored; every message from the presenter is shown as a short
        // toast.
        ToastUtils.showShortToastSafe(activity,msg)
    }
    override protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 666 serves three pickers, told apart by result code: 666 is address, 888 is
        // invoice, 999 is insurance. data is dereferenced with !!, so these results must carry an
        // Intent.
        if (requestCode == 666 && resultCode == 666) {
            addr= data!!.getSerializableExtra("addr") as DataBean.Addr
            name.text = addr.name
            mobile.text = addr.mobile
            addrTv.text = addr.prov + addr.city + addr.area + addr.addr
            addr_id = addr.addr_id.toString()
        } else if (requestCode == 666 && resultCode == 888) {
            val invoice= data!!.getSerializableExtra("invoice") as DataBean.Invoice
            fp_id = invoice.fp_id.toString()
            this.invoice.text = invoice.invoice_rise
        } else if (requestCode == 666 && resultCode == 999) {
            val insure = data!!.getSerializableExtra("insure") as DataBean.Insure
            tid = insure.tid.toString()
            this.insure.text = insure.name
        } else if (requestCode == 888 && resultCode == 666) {
            finish()
        }
    }
    override protected fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests still pending under this activity's tag, so their responses
        // are not delivered to views that have been torn down.
        OkGo.getInstance().cancelTag(activity)
    }
}
