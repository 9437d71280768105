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

/**
 * Binds a phone number to the account described by the openid, nickname and face intent extras. It
 * requests a code, submits the binding, and gets the results back through onSuccess and showToast.
 */
class Login_BdActivity : BaseActivity(), Views {

    private lateinit var activity: AppCompatActivity
    /**
     * Kept so onDestroy can stop a running countdown; it stays null until the first code request
     * succeeds.
     */
    private var timer: CountDownTimer? = null
    private val back: ImageView by bindView(R.id.back)
    private val mobile: EditText by bindView(R.id.mobile)
    private val get: TextView by bindView(R.id.get)
    private val yzm: EditText by bindView(R.id.yzm)
    private val sure: TextView by bindView(R.id.sure)
    private val invite: EditText by bindView(R.id.invite)
    /**
     * Takes this activity as its Views, so the results of yzm and login_wechat_bd arrive in
     * onSuccess or showToast.
     */
    private val presenter: Presenter = Presenter(this)
    private var openid: String = ""
    private var nickname: String = ""
    private var face: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_bd)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        openid = intent.getStringExtra("openid")
        nickname = intent.getStringExtra("nickname")
        face = intent.getStringExtra("face")
        // Asks for a code only when the trimmed number is non-blank and passes
        // RegexUtils.isMobileExact.
        get.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            presenter.yzm(activity, mobile.text.toString().trim(), "3", true)
            // Stays disabled until a response arrives: a "验证码" failure re-enables it in showToast,
            // and success hands it to the countdown.
            get.isEnabled = false
        }
        // Repeats the phone checks and also requires a non-blank code; the invite field may be
        // left empty.
        sure.setOnClickListener {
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
            presenter.login_wechat_bd(activity, openid, nickname, face, mobile.text.toString().trim(), yzm.text.toString().trim(), invite.text.toString().trim(), true)
            // Blocks repeat submissions until showToast re-enables it for a "绑定" response.
            sure.isEnabled = false
        }


    }

    /**
     * Routes on data.type: "验证码" starts the resend countdown, while "绑定" closes the screen with
     * result code 666 for the calling activity to check.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码") {
            get_yzm()
        } else if (data.type == "绑定") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            activity.setResult(666)
            finish()
        }
    }

    /**
     * Counts down 120000 ms in 1000 ms ticks. With 45300 ms left, integer division gives 45, so
     * the label reads "45s后重发"; when it finishes the button is enabled again.
     */
    private fun get_yzm() {
        timer = object : CountDownTimer(120000, 1000) {
            override fun onFinish() {
                get.isEnabled = true
                get.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                get.isEnabled = false
                get.text = (millisUntilFinished / 1000).toString() + "s后重发"
            }
        }.start()
    }

    /**
     * Shared failure path for both requests: it re-enables only the button whose request type
     * matches, then shows msg.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        } else if (type == "绑定") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, and stops the countdown so its ticks no
        // longer update the views of a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
