/*
 * Shows a booking screen for a card order and submits the booking. It loads the order identified
 * by the card_order_id extra, fills in address, provider, remaining count and insurance, and lets
 * the user change the address, insurance, time and quantity. The Presenter reports results back
 * through the Views callbacks onSuccess and showToast, and the response type string decides what
 * happens next. init() must run before data(), because init reads card_order_id and data() sends
 * it. Submitting checks the address and time, asks for confirmation in a reused dialog, and then
 * sends the booking.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.XImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.util.ConvertUtils

import java.util.Calendar

import kotterknife.bindView

class My_Card_AppointActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: AlertDialog
    /**
     * Remaining uses taken from the loaded order; it is the upper bound for num, and while it is 0
     * the plus button does nothing.
     */
    private var numbers = 0
    private val llLayout by bindView<LinearLayout>(R.id.ll_layout)
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private var card_order_id = ""
    private val name by bindView<TextView>(R.id.name)
    private val mobile by bindView<TextView>(R.id.mobile)
    private val addrTv by bindView<TextView>(R.id.addr_tv)
    private val addrInto by bindView<LinearLayout>(R.id.addr_into)
    private var addr_id = ""
    private var addr = DataBean.Addr()
    private val face by bindView<CircleImageView>(R.id.face)
    private val rank by bindView<ImageView>(R.id.rank)
    private val nickname by bindView<TextView>(R.id.nickname)
    private val number by bindView<TextView>(R.id.number)
    private val rlUser by bindView<RelativeLayout>(R.id.rl_user)
    private var js_id = ""
    private val llTime by bindView<LinearLayout>(R.id.ll_time)
    private val time by bindView<TextView>(R.id.time)
    private val photo by bindView<XImageView>(R.id.photo)
    private val titleTv by bindView<TextView>(R.id.title_tv)
    private val numberTv by bindView<TextView>(R.id.num)
    private val cutNum by bindView<TextView>(R.id.cut_num)
    private val numTv by bindView<TextView>(R.id.num_tv)
    /**
     * Quantity to book, kept between 1 and numbers by the minus and plus handlers. Its starting
     * value of 1 is not checked against numbers.
     */
    private var num = 1
    private val addNum by bindView<TextView>(R.id.add_num)
    private val remark by bindView<EditText>(R.id.remark)
    private val insure by bindView<TextView>(R.id.insure)
    private val llInsure by bindView<LinearLayout>(R.id.ll_insure)
    private val insureSelect by bindView<ImageView>(R.id.insure_select)
    /**
     * Insurance id. While it is blank, the insurance checkbox cannot be toggled and the booking
     * sends an empty insurance value.
     */
    private var tid = ""
    private val notice by bindView<TextView>(R.id.notice)
    private val agree by bindView<TextView>(R.id.agree)
    private val numbersTv by bindView<TextView>(R.id.numbers_tv)
    private val submit by bindView<TextView>(R.id.submit)
    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_card_appoint)
        ButterKnife.bind(this)
        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "提交订单"
        // The !! throws if the activity was started without a card_order_id extra.
        card_order_id = intent.getStringExtra("card_order_id")!!
        addrInto.setOnClickListener {
            // Address and insurance pickers both use request code 666, so onActivityResult tells
            // them apart by result code.
            if (ClickUtils.isFastClick()) startActivityForResult(Intent(activity, My_AddrActivity::class.java).putExtra("type", "1"), 666)
        }
        rlUser.setOnClickListener {
            if (ClickUtils.isFastClick()) startActivity(Intent(activity, Technician_XqActivity::class.java).putExtra("js_id", js_id))
        }
        llTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            val picker = DateTimePicker(this, 3)
            picker.setCanceledOnTouchOutside(true)
            picker.setUseWeight(true)
            picker.setTopPadding(ConvertUtils.toPx(this, 10f))
            // The picker allows dates from 2011-10-1 to 2050-10-1 and times from 1:00 to 23:59. A
            // current time before 1:00 falls outside that time range.
            picker.setDateRangeEnd(2050, 10, 1)
            picker.setDateRangeStart(2011, 10, 1)
            picker.setTimeRangeStart(1, 0)
            picker.setTimeRangeEnd(23, 59)
            // Calendar.MONTH is zero-based, so 1 is added to match the picker's 1-based month; for
            // example, March gives 2 + 1 = 3.
            picker.setSelectedItem(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE], calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
            picker.setResetWhileWheel(false)
            picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {

                override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                    // The picker's strings are joined as year-month-day hour:minute. Submit only
                    // checks that this text is not blank.
                    time.text = """$year-$month-$day $hour:$minute"""
                }
            })
            picker.show()
        }
        cutNum.setOnClickListener {
            if (num > 1) {
                num -= 1
                numTv.text = num.toString()
                numbersTv.text = "次卡服务${num}次"
            }
        }
        addNum.setOnClickListener {
            if (num < numbers) {
                num += 1
                numTv.text = num.toString()
                numbersTv.text = "次卡服务${num}次"
            }
        }
        llInsure.setOnClickListener {
            if (ClickUtils.isFastClick()) startActivityForResult(Intent(activity, My_InsureActivity::class.java).putExtra("type", "order"), 666)
        }
        insureSelect.setOnClickListener {
            // Toggling is allowed only once an insurance id exists, from either the loaded order
            // or the insurance picker.
            if (!StringUtils.isSpace(tid)) insureSelect.isSelected = !insureSelect.isSelected
        }
        val noticeText = "本保险保费由平台承担，无需消费者额外支付。选择即为默认同意《投保须知》以及《保险条款》"
        val builder = SpannableString(noticeText)
        // Clickable ranges cover 《保险条款》 and 《投保须知》 in the notice text
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "保险条款").putExtra("url", Httputils.agreement + 11))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "投保须知").putExtra("url", Httputils.agreement + 10))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        notice.text = builder
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick, and the
        // transparent highlight hides the tap flash.
        notice.movementMethod = LinkMovementMethod.getInstance()
        notice.highlightColor = Color.TRANSPARENT
        agree.setOnClickListener {
            if (ClickUtils.isFastClick()) startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "示例平台服务协议").putExtra("url", Httputils.agreement + 12))
        }
        submit.setOnClickListener {
            // Validation order is address first, then time; the confirmation dialog opens only
            // when both are filled.
            if (StringUtils.isSpace(addr_id)) {
                ToastUtils.showShortToastSafe(activity, "请选择服务地址")
            } else if (StringUtils.isSpace(time.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请选择服务时间")
            } else hint("您确定要预约此卡服务？")
        }
        // A single dialog is created here and reused by every hint() call.
        dialog = AlertDialog.Builder(activity).create()
    }

    fun hint(text: String) {
        // The content layout is set after show(), and each call sets it again and reattaches the
        // cancel and confirm listeners.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "预约服务"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // Insurance is sent only when the checkbox is selected; otherwise an empty string is
            // passed even if tid is set.
            val u_insure = if (insureSelect.isSelected) tid else ""
            presenter.my_card_appoint(activity, card_order_id, addr_id, num.toString(), u_insure, remark.text.toString().trim(), time.text.toString().trim(), true)
            dialog.dismiss()
        }
    }

    fun data() {
        // The result arrives asynchronously in onSuccess or showToast.
        presenter.my_card_order(activity, card_order_id, true)
    }

    override fun onSuccess(data: DataBean) {
        // Only two type strings are handled, and any other type is ignored. The first fills the
        // form and reveals llLayout; the second closes the screen.
        if (data.type == "详情") {
            // The server address is used only when its addr_id is non-blank; otherwise addr_id
            // stays empty and submit asks for an address.
            if (!StringUtils.isSpace(data.addr!!.addr_id)) {
                addr_id = data.addr!!.addr_id.toString()
                name.text = data.addr!!.name
                mobile.text = data.addr!!.mobile
                addrTv.text = data.addr!!.prov.toString() + data.addr!!.city + data.addr!!.area + data.addr!!.addr
            }
            js_id = data.serve!!.js_id.toString()
            GlideUtils.setValue(activity, data.serve!!.face, face)
            GlideUtils.setValue(activity, data.serve!!.level_img, rank)
            nickname.text = data.serve!!.shop_name
            number.text = data.serve!!.shop_level.toString() + "  |  " + data.serve!!.count_fw + "项服务  |  已接单" + data.serve!!.count_order
            GlideUtils.setValue(activity, data.serve!!.photo, photo)
            titleTv.text = data.serve!!.title.toString()
            // The !! and toInt() throw if sy_num is missing or not numeric.
            numbers = data.serve!!.sy_num!!.toInt()
            numberTv.text = "剩余次数：${numbers}次"
            if (!StringUtils.isSpace(data.insure!!.tid)) {
                tid = data.insure!!.tid.toString()
                insure.text = data.insure!!.name
            }
            llLayout.visibility = View.VISIBLE
        } else if (data.type == "预约") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Result code 666 tells the launching screen that a booking was made.
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 666 carries a chosen address, 999 a chosen insurance
        if (requestCode == 666 && resultCode == 666) {
            // The !! and cast assume the picker always returns a Serializable DataBean.Addr under
            // "addr".
            addr = data!!.getSerializableExtra("addr") as DataBean.Addr
            name.text = addr.name
            mobile.text = addr.mobile
            addrTv.text = addr.prov.toString() + addr.city + addr.area + addr.addr
            addr_id = addr.addr_id.toString()
        } else if (requestCode == 666 && resultCode == 999) {
            // Choosing an insurance here does not select the checkbox; the user must still tick it
            // to include it.
            val chosen = data!!.getSerializableExtra("insure") as DataBean.Insure
            tid = chosen.tid.toString()
            insure.text = chosen.name
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending OkGo requests tagged with this activity, so no callback reaches
        // views that are already destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
