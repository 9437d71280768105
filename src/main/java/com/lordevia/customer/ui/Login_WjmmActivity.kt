/*
 * Drives a password-reset screen: the user enters a phone number, requests a code, then submits
 * the code with a new password. Each button validates the fields locally, disables itself and asks
 * the presenter to send the request. The presenter reports back through onSuccess or showToast
 * with a type tag naming the request. A successful code request starts a one-minute resend
 * countdown, and a successful reset closes the screen. onDestroy cancels pending OkGo requests
 * tagged with the activity and stops the countdown.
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

class Login_WjmmActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val mobile: EditText by bindView(R.id.mobile)
    private val get: TextView by bindView(R.id.get)
    private val yzm: EditText by bindView(R.id.yzm)
    private val pass: EditText by bindView(R.id.pass)
    private val sure: TextView by bindView(R.id.sure)
    /**
     * Set to this in onCreate before init runs; serves as the context for toasts, keyboard hiding
     * and presenter calls.
     */
    private lateinit var activity: AppCompatActivity


    /**
     * The presenter receives this screen as its Views, so its results arrive through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_wjmm)
        ButterKnife.bind(this)
        activity = this
        // Runs after setContentView so the bound views exist when listeners are attached.
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        get.setOnClickListener {
            // The empty check comes first, so a blank number gets its own message before the
            // format check runs.
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            } else if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            presenter.yzm(activity, mobile.text.toString().trim(), "1", true)
            // Stays disabled until the presenter answers; showToast re-enables it, while success
            // hands control to the countdown.
            get.isEnabled = false
        }
        sure.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            } else if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            } else if (StringUtils.isSpace(yzm.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入收到的验证码")
                return@setOnClickListener
            } else if (StringUtils.isSpace(pass.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入新密码")
                return@setOnClickListener
            }
            presenter.wjmm(activity, mobile.text.toString().trim(), yzm.text.toString().trim(), pass.text.toString().trim(), true)
            // Re-enabled only by showToast; on success the screen finishes instead.
            sure.isEnabled = false
        }
    }

    override fun onSuccess(data: DataBean) {
        // The type tag tells which of the two requests succeeded; any other tag is ignored.
        if (data.type == "验证码") {
            get_yzm()
        } else if (data.type == "忘记密码") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            finish()
        }
    }

    private fun get_yzm() {
        // Runs 60000 ms with 1000 ms ticks; integer division turns 59400 ms remaining into 59 on
        // the label.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                get.isEnabled = false
                val seconds_remaining = (millisUntilFinished / 1000).toString()
                get.text = seconds_remaining + "s后重发"
            }

            override fun onFinish() {
                get.isEnabled = true
                get.text = "重新获取"
            }
        }.start()
    }

    /**
     * Re-enables only the button whose request reported this message, so the user can retry; the
     * toast shows for every type.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        } else if (type == "忘记密码") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
        // Stops ticks from updating the label after the screen is gone.
        timer?.cancel()
    }
}
