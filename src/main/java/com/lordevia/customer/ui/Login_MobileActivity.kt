/*
 * Runs a login screen that signs in with a phone number and an SMS verification code. Each button
 * checks its input, disables itself and passes the request to the presenter. The presenter answers
 * through the Views callbacks onSuccess and showToast, and their type tag decides which button
 * comes back or whether the resend countdown starts. A successful login returns result code 666
 * and closes the screen. On destroy, OkGo requests tagged with this activity and the countdown are
 * cancelled.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.RegexUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class Login_MobileActivity : BaseActivity() ,Views {
    private val back: ImageView by bindView(R.id.back)
    private val mobile: EditText by bindView(R.id.mobile)
    private val get: TextView by bindView(R.id.get)
    private val yzm: EditText by bindView(R.id.yzm)
    private val login: TextView by bindView(R.id.login)
    /**
     * Built in the field initializer with this activity as its Views, so its callbacks land in
     * onSuccess and showToast below.
     */
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    /**
     * Stays null until a code request succeeds.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_mobile)
        ButterKnife.bind(this)
        // Must be assigned before init(), because every listener uses this field.
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }

        get.setOnClickListener {
            // The blank check comes before the format check, so an empty field gets the "enter a
            // number" prompt rather than the format error.
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }

            presenter.yzm(activity, mobile.text.toString().trim(), "1", true)
            // The button stays disabled after the call: showToast re-enables it on failure, and on
            // success the countdown keeps it disabled.
            get.isEnabled = false
        }

        login.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (StringUtils.isSpace(yzm.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入收到的验证码")
                return@setOnClickListener
            }

            presenter.login_yzm(activity, mobile.text.toString().trim(), yzm.text.toString().trim(), true)
            // This blocks repeated submits; only showToast with the login tag re-enables it,
            // because a successful login finishes the activity.
            login.isEnabled = false
        }
    }

    /**
     * The tags match the ones in showToast; any other type is ignored.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码") {
            get_yzm()
        } else if (data.type == "登录") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            setResult(666)
            finish()
        }
    }

    private fun get_yzm() {
        // The timer runs 1*60*1000 = 60000 ms with 1000 ms ticks. Integer division sets the label,
        // so 59400 ms remaining shows 59s.
        timer = object : CountDownTimer(1 * 60 * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                get.isEnabled = false
                get.text = "${millisUntilFinished / 1000}s后重发"
            }

            override fun onFinish() {
                get.isEnabled = true
                get.text = "重新获取"
            }
        }
        timer?.start()
    }

    /**
     * The tag selects which button to re-enable, and the message is shown for any type.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        } else if (type == "登录") {
            login.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        //带取消标识，就等关闭activity的时候在取消
        OkGo.getInstance().cancelTag(activity)
        // The timer can still be null if no code was ever requested.
        timer?.cancel()
    }
}
