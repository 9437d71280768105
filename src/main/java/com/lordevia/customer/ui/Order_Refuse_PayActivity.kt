/*
 * Shows the screen for paying a cancellation fee, where the user picks Alipay or WeChat and then
 * taps pay. The two payment rows write a code into payType and toggle their icons' selected state,
 * and the pay button reads payType and warns when it is blank. A Presenter is built with this
 * activity as its Views, so messages reach the user through showToast, while onSuccess ignores its
 * data.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class Order_Refuse_PayActivity : BaseActivity(), Views {
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val prices by bindView<TextView>(R.id.prices)
    private val rule by bindView<TextView>(R.id.rule)
    private val alipay by bindView<ImageView>(R.id.alipay)
    private val llAlipay by bindView<LinearLayout>(R.id.ll_alipay)
    private val wechat by bindView<ImageView>(R.id.wechat)
    private val llWechat by bindView<LinearLayout>(R.id.ll_wechat)
    /**
     * payType stays empty until a payment row is tapped: the Alipay row sets "2" and the WeChat
     * row sets "1".
     */
    private var payType = ""
    private val pay by bindView<TextView>(R.id.pay)
    private val presenter = Presenter(this)

    private lateinit var activity: AppCompatActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_refuse_pay)
        ButterKnife.bind(this)
        // activity is assigned here, so the listeners and onDestroy can use it only after onCreate
        // has run.
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "支付取消费用"
        rule.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                ToastUtils.showShortToastSafe(activity, "跳转取消规则")
            }
        }

        // Selecting one row clears the other icon's selected state, so at most one method shows as
        // chosen.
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
            // The toast appears only when isFastClick returns true and payType is still blank.
            if (ClickUtils.isFastClick() && StringUtils.isSpace(payType)) {
                ToastUtils.showShortToastSafe(activity, "请选择支付方式")
            }
        }
    }

    override fun onSuccess(data: DataBean) {
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so none of them report back after it is
        // destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
