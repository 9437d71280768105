/*
 * Wallet top-up screen: it shows six fixed amount tiers in a two-column grid, lets the user pick a
 * tier and a payment channel, then asks the presenter to create a recharge order. The presenter
 * answers through the Views callbacks. onSuccess branches on data.type: it either sends the signed
 * WeChat request, runs the Alipay task on a worker thread that posts its result to mHandler, or
 * fills in the account and balance. The pay button stays disabled from the order request until a
 * reply, a payment error toast or a failed Alipay result. init must run before data, because data
 * refreshes the adapter that init creates.
 */
package com.lordevia.customer.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.alipay.sdk.app.PayTask
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Recharge_Adapter
import com.lordevia.customer.alipay.PayResult
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotterknife.bindView

/**
 * 钱包充值
 * */
class My_RechargeActivity : BaseActivity(), Views {

    companion object {
        /**
         * Assigned in onCreate before init runs, and used as the Context everywhere below, so any
         * earlier access throws because it is still uninitialized.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var activity: AppCompatActivity
    }

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val account: TextView by bindView(R.id.account)
    private val priceTv: TextView by bindView(R.id.prices)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: Recharge_Adapter
    /**
     * Scratch holder reused by data() while it builds each tier.
     */
    private var price: DataBean.Price? = null
    /**
     * Tiers in display order; adapter positions index directly into this list.
     */
    private var list1 = ArrayList<DataBean.Price>()

    /**
     * Price of the chosen tier, empty until a tile is tapped; pay refuses to proceed while
     * StringUtils.isSpace reports it blank.
     */
    private var prices = ""

    private val alipay: ImageView by bindView(R.id.alipay)
    private val llAlipay: LinearLayout by bindView(R.id.ll_alipay)
    private val wechat: ImageView by bindView(R.id.wechat)
    private val llWechat: LinearLayout by bindView(R.id.ll_wechat)

    /**
     * "1" selects WeChat and "2" Alipay; the same codes come back as data.type in onSuccess.
     */
    private var payType = ""
    private val pricesTv: TextView by bindView(R.id.prices_tv)
    private val pay: TextView by bindView(R.id.pay)

    private val presenter = Presenter(this)

    private var api: IWXAPI? = null

    /**
     * Empty for the first order; after a payment reply it holds data.state, which the next pay tap
     * sends back to the presenter.
     */
    private var order_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_recharge)
        ButterKnife.bind(this)

        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "钱包充值"
        recycler.layoutManager = GridLayoutManager(activity, 2)
        adapter = Recharge_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Stores the selection and then redraws the whole list so the highlight moves to
                // the tapped tile.
                adapter.pos = position
                adapter.notifyDataSetChanged(list1)
                // Uses the tier's price, not its number; tapping position 2 makes prices "98".
                prices = list1[position].price.toString()
                pricesTv.text = prices
            }
        })
        recycler.adapter = adapter

        llAlipay.setOnClickListener {
            alipay.isSelected = true
            wechat.isSelected = false
            payType = "2"
        }

        llWechat.setOnClickListener {
            alipay.isSelected = false
            wechat.isSelected = true
            payType = "1"
        }

        pay.setOnClickListener {
            if (StringUtils.isSpace(prices)) {
                ToastUtils.showShortToastSafe(activity, "请选择充值金额")
                return@setOnClickListener
            } else {
                if (StringUtils.isSpace(payType)) {
                    ToastUtils.showShortToastSafe(activity, "请选择支付方式")
                    return@setOnClickListener
                } else {
                    presenter.my_recharge(activity, prices, payType, order_id, true)

                    // Blocks duplicate orders until a callback turns the button back on.
                    pay.isEnabled = false
                }
            }
        }

        api = WXAPIFactory.createWXAPI(activity, null)
        api!!.registerApp("YOUR_WECHAT_APP_ID")

    }

    private fun data() {
        // Requests the user profile, whose reply arrives in onSuccess with type "我的".
        presenter.my(activity, true)

        // In every tier, number is ten times price, for example number "300" with price "30".
        price = DataBean.Price()
        price!!.number = "10"
        price!!.price = "1"
        list1.add(price!!)

        price = DataBean.Price()
        price!!.number = "300"
        price!!.price = "30"
        list1.add(price!!)

        price = DataBean.Price()
        price!!.number = "980"
        price!!.price = "98"
        list1.add(price!!)

        price = DataBean.Price()
        price!!.number = "2980"
        price!!.price = "298"
        list1.add(price!!)

        price = DataBean.Price()
        price!!.number = "5180"
        price!!.price = "518"
        list1.add(price!!)

        price = DataBean.Price()
        price!!.number = "15980"
        price!!.price = "1598"
        list1.add(price!!)

        adapter.notifyDataSetChanged(list1)
    }

    override fun onSuccess(data: DataBean) {
        // WeChat order; each data.wechat!! throws if the reply has no wechat block.
        if (data.type == "1") {
            Httputils.payinto = "充值"

            val req = PayReq()
            req.appId = data.wechat!!.appid
            req.nonceStr = data.wechat!!.noncestr
            req.packageValue = data.wechat!!.packageValue
            req.partnerId = data.wechat!!.partnerid
            req.prepayId = data.wechat!!.prepayid
            req.timeStamp = data.wechat!!.timestamp
            req.sign = data.wechat!!.sign
            req.extData = resources.getString(R.string.app_name)

            // Only hands the request to the WeChat client; no result is handled in this class.
            api!!.sendReq(req)

            order_id = data.state.toString()
            pay.isEnabled = true
        } else if (data.type == "2") {
            // payV2 blocks until the Alipay flow ends, so it runs off the main thread and the
            // result map travels back in a Message.
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(data.text, true)

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val payThread = Thread(payRunnable)
            payThread.start()

            // Set as soon as the thread starts, before Alipay has reported any outcome.
            order_id = data.state.toString()
            pay.isEnabled = true
        } else if (data.type == "我的") {
            account.text = "账号：${data.user!!.mobile}"
            priceTv.text = data.user!!.mb
        }
    }

    /**
     * Message code that mHandler uses to recognise Alipay results.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Handler() with no Looper binds to the thread that builds the activity, so handleMessage runs
     * there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    val resultInfo = payResult.result

                    // Only "9000" counts as success; any other status goes to the failure branch.
                    val resultStatus = payResult.resultStatus

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (resultStatus == "9000") {
                        //隐藏小键盘
                        KeyboardUtils.hide(activity)
                        ToastUtils.showShortToastSafe(activity, "支付成功")
                        // Result code 666 tells the calling screen that the recharge succeeded.
                        setResult(666)
                        finish()
                    } else {
                        ToastUtils.showShortToastSafe(activity, "支付失败")
                        // Lets the user try again with the same selection.
                        pay.isEnabled = true
                    }
                }
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        // Types "1" and "2" are payment-request errors, so only they restore the button; every
        // message is shown as a toast.
        if (type == "1" || type == "2")
            pay.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity so that no replies arrive after
        // it is destroyed.
        OkGo.getInstance().cancelTag(activity)

    }
}
