/*
 * Takes a payment method for a service order and starts either a WeChat or an Alipay payment.
 * Pressing sure calls presenter.serve_pay, which reports back through the Views callbacks
 * onSuccess and showToast. onSuccess either sends a WeChat PayReq through the IWXAPI registered in
 * init, or runs Alipay on a worker thread whose result returns through mHandler. The static
 * activity must be assigned in onCreate before init runs, because every click handler and callback
 * uses it.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.alipay.sdk.app.PayTask
import com.lordevia.customer.R
import com.lordevia.customer.alipay.PayResult
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotterknife.bindView

/**
 * 服务支付页面
 */
class Serve_PayActivity : BaseActivity(), Views {

    /**
     * Companion fields are static and shared by every instance; init overwrites pricesInfo and
     * titleInfo each time the screen opens.
     */
    companion object {
        lateinit var activity: AppCompatActivity
        var pricesInfo: String = ""
        var titleInfo: String = ""
    }

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    val prices: TextView by bindView(R.id.prices)
    val titleTv: TextView by bindView(R.id.title_tv)
    private val alipay: ImageView by bindView(R.id.alipay)
    private val llAlipay: LinearLayout by bindView(R.id.ll_alipay)
    private val wechat: ImageView by bindView(R.id.wechat)
    private val llWechat: LinearLayout by bindView(R.id.ll_wechat)
    private val sure: TextView by bindView(R.id.sure)

    private var api: IWXAPI? = null
    private var num: String = ""
    /**
     * "1" means WeChat and "2" means Alipay; it stays empty until a row is tapped, and sure
     * refuses to submit while it is blank.
     */
    private var pay_type: String = ""
    private val presenter = Presenter(this)

    /**
     * Empty means the order still has to be created; after onSuccess it holds data.state, so the
     * next press takes the shorter existing-order call.
     */
    private var order_id = ""//订单id
    /**
     * Tags Alipay result messages so that handleMessage ignores any other message.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * Created while the activity is constructed on the main thread, so results posted from the
     * Alipay worker thread are handled here where views may be touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the map that payV2 returned on the worker thread.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                if (resultStatus == "9000") {//当resultStatus=9000时 支付成功 其余均为支付失败
                    KeyboardUtils.hide(activity)
                    ToastUtils.showShortToastSafe(activity, "支付成功")
                    // Result code 666 reaches the caller once finish runs below.
                    this@Serve_PayActivity.setResult(666)

                    this@Serve_PayActivity.startActivity(Intent(activity, Order_PayResultActivity::class.java))

                    this@Serve_PayActivity.finish()
                } else {
                    ToastUtils.showShortToastSafe(activity, "支付失败")
                    // Re-enables the button so the user can retry after a failed or cancelled
                    // payment.
                    sure.isEnabled = true
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_pay)
        ButterKnife.bind(this)
        activity = this

        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "支付订单"
        num = intent.getStringExtra("num")
        pricesInfo = intent.getStringExtra("price")
        prices.text = pricesInfo
        titleInfo = intent.getStringExtra("title")
        titleTv.text = titleInfo

        order_id = intent.getStringExtra("order_id")

        llAlipay.setOnClickListener {
            alipay.isSelected = true
            wechat.isSelected = false

            pay_type = "2"
        }
        llWechat.setOnClickListener {
            alipay.isSelected = false
            wechat.isSelected = true

            pay_type = "1"
        }
        sure.setOnClickListener {
            if (StringUtils.isSpace(pay_type)) {
                ToastUtils.showShortToastSafe(activity, "请选择支付方式")
                return@setOnClickListener
            }

            // With no order id, every order detail from the intent is sent; otherwise only url,
            // order_id and pay_type are sent, with blanks for the rest.
            if (StringUtils.isSpace(order_id)) {

                var url = intent.getStringExtra("url")
                var fw_id = intent.getStringExtra("fw_id")
                var addr_id = intent.getStringExtra("addr_id")
                var num = intent.getStringExtra("num")
                var time = intent.getStringExtra("time")
                var remark = intent.getStringExtra("remark")
                var fp_id = intent.getStringExtra("fp_id")
                var tid = intent.getStringExtra("tid")

                presenter.serve_pay(activity, url, fw_id, addr_id, num, time, remark, order_id, pay_type, fp_id, tid, true)
            } else {

                var url = intent.getStringExtra("url")

                presenter.serve_pay(activity, url, "", "", "", "", "", order_id, pay_type, "", "", true)
            }

            // Blocks repeated submissions until onSuccess, a type "1" or "2" showToast, or the
            // Alipay handler enables the button again.
            sure.isEnabled = false

        }

        // onSuccess calls api!! for WeChat, so this must run during onCreate.
        api = WXAPIFactory.createWXAPI(activity, null)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "1") {

            // Stores the purchase label in a shared static field before WeChat is opened.
            Httputils.payinto = "服务购买"

            val req = PayReq()
            req.appId = data.wechat!!.appid
            req.nonceStr = data.wechat!!.noncestr
            req.packageValue = data.wechat!!.packageValue
            req.partnerId = data.wechat!!.partnerid
            req.prepayId = data.wechat!!.prepayid
            req.timeStamp = data.wechat!!.timestamp
            req.sign = data.wechat!!.sign
            req.extData = resources.getString(R.string.app_name)
            api!!.sendReq(req)

            // Keeps the returned order id so that a retry pays this same order instead of creating
            // a new one.
            order_id = data.state.toString()

            sure.isEnabled = true

        } else if (data.type == "2") {
            // payV2 blocks until Alipay finishes, so it runs on its own thread and hands the
            // result to mHandler.
            val runnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(data.text, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            // 在子线程中调起支付宝支付，结果通过 mHandler 回传
            val payThread = Thread(runnable)
            payThread.start()

            order_id = data.state.toString()

            // The button is enabled again as soon as Alipay is launched, not when its result
            // arrives.
            sure.isEnabled = true
        }
    }

    override fun showToast(type: String, msg: String) {
        // Only types "1" and "2" re-enable the button; every type shows the message.
        if (type == "1" || type == "2") {
            sure.isEnabled = true
        }

        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels pending OkGo requests tagged with the stored activity, so their responses are
        // not delivered after this screen is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
