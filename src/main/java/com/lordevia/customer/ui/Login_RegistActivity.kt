/*
 * Registers a new account from a phone number, a code sent to that phone, a password and an
 * optional invite field. Click handlers check the input, pass it to the Presenter and disable the
 * button that was pressed. The Presenter answers through onSuccess or showToast with a type
 * string. That string decides which button is re-enabled or what happens next. A successful code
 * request starts a 60-second countdown, a successful registration returns result 666 and closes
 * the screen, and onDestroy cancels OkGo requests tagged with this activity and stops the
 * countdown.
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

class Login_RegistActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    /**
     * Null until the first successful code request, and replaced by a new timer on each later one.
     */
    private var timer: CountDownTimer? = null
    private val back: ImageView by bindView(R.id.back)
    private val mobile: EditText by bindView(R.id.mobile)
    private val get: TextView by bindView(R.id.get)
    private val yzm: EditText by bindView(R.id.yzm)
    private val pass: EditText by bindView(R.id.pass)
    private val invite: EditText by bindView(R.id.invite)
    private val sure: TextView by bindView(R.id.sure)
    /**
     * Built at construction with this activity as its view, so its callbacks arrive in onSuccess
     * and showToast.
     */
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_regist)
        ButterKnife.bind(this)
        // Used as the toast context and as the tag passed to cancelTag in onDestroy.
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        get.setOnClickListener {
            // The blank check runs before the format check, so an empty field gets its own
            // message.
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            presenter.yzm(activity,mobile.text.toString().trim(),"2",true)
            // Stays disabled until showToast re-enables it on failure, or the countdown takes over
            // on success.
            get.setEnabled(false)
        }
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
            if (StringUtils.isSpace(pass.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请设置密码")
                return@setOnClickListener
            }
            // The invite field is not checked, so an empty string is sent when it is left blank.
            presenter.regist(activity,mobile.text.toString().trim(),yzm.text.toString().trim(),pass.text.toString().trim(),invite.text.toString().trim(),true)
            // Only showToast for the registration type enables this button again; on success the
            // activity finishes.
            sure.setEnabled(false)
        }

    }

    override fun onSuccess(data: DataBean) {
        // The type must match the Presenter's string exactly; any other value does nothing here.
        if (data.type == "验证码"){
            get_yzm()
        }else if (data.type == "注册"){
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity,data.msg)
            // 666 is the result code the calling screen receives.
            setResult(666)
            finish()
        }
    }

    private fun get_yzm(){
        // Runs 60000 ms with a tick every 1000 ms; with 45300 ms left the label shows 45, because
        // integer division truncates.
        timer = object : CountDownTimer(60000,1000){
            override fun onFinish() {
                get.setEnabled(true)
                get.setText("重新获取")
            }

            override fun onTick(millisUntilFinished: Long) {
                // Set on every tick, so the button stays disabled for the whole countdown.
                get.setEnabled(false)
                get.setText((millisUntilFinished/1000).toString() +"s后重发")
            }
        }.start()
    }

    /**
     * Failure path: re-enables the button that matches the type so the user can retry, then shows
     * msg for any type.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码"){
            get.setEnabled(true)
        }else if (type == "注册"){
            sure.setEnabled(true)
        }
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
        // Without this cancel the timer would keep ticking and keep updating the button after the
        // activity is destroyed.
        if (timer != null){
            timer?.cancel()
        }
    }
}
