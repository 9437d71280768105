/*
 * Changes the bound phone number in two requests: presenter.yzm sends a code to the new number,
 * then presenter.my_xg_mobile submits the number and the code. Successful replies return through
 * onSuccess by type "验证码" or "更换". Failures go to showToast, which re-enables the button that sent
 * the request. A successful code request starts a 60 s CountDownTimer held in timer, which
 * onDestroy cancels. A successful change returns the number saved in new_mobile and closes the
 * screen.
 */
package com.lordevia.customer.ui

import android.content.Intent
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
 * 更换手机号 页面: shows the current number (extra "mobile"), sends a code to the new number and
 * changes it; on success returns result 666 with the new number under "mobile".
 */
class My_MobileActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)//返回
    private val title: TextView by bindView(R.id.title)//标题
    private val mobileTv: TextView by bindView(R.id.mobile_tv)//当前手机号
    private val mobile: EditText by bindView(R.id.mobile)//新手机号
    private val get: TextView by bindView(R.id.get)//获取验证码
    private val yzm: EditText by bindView(R.id.yzm)//验证码
    private val sure: TextView by bindView(R.id.sure)//确认更换
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    /**
     * Assigned on each successful code request; onDestroy cancels whichever timer it holds.
     */
    private var timer: CountDownTimer? = null

    /**
     * The number the change was requested for, returned to the caller on success.
     */
    private var new_mobile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_mobile)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "更换手机号"
        // A missing extra shows the label with no number after it.
        mobileTv.text = "当前手机号：" + (intent.getStringExtra("mobile") ?: "")

        get.setOnClickListener {
            // The trimmed text is checked for blank first and then against the full mobile
            // pattern, so each case shows its own toast and sends nothing.
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入新手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            // Code type "2": the one Model.my_xg_mobile names for changing the bound number.
            presenter.yzm(activity, mobile.text.toString().trim(), "2", true)
            // Disabled until the reply; showToast turns it back on after a failure.
            get.isEnabled = false
        }

        // Repeats the number checks from get, then requires a non-blank code. It does not check
        // that a code was requested first.
        sure.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入新手机号")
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
            // Captured before the request, so the result carries the number as submitted even if
            // the field changes while the request runs.
            new_mobile = mobile.text.toString().trim()
            presenter.my_xg_mobile(activity, new_mobile, yzm.text.toString().trim(), true)
            // Disabled during the request. A failure re-enables it through showToast.
            sure.isEnabled = false
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码") {
            // The countdown starts only after the server accepts the code request, so get stays
            // disabled from the tap through the whole countdown.
            get_yzm()
        } else if (data.type == "更换") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Result code 666 hands the new number to My_SettingActivity.
            setResult(666, Intent().putExtra("mobile", new_mobile))
            finish()
        }
    }

    private fun get_yzm() {
        // 60 s countdown in 1 s ticks; the button stays disabled until onFinish.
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
     * Re-enables only the button whose request failed; any other type just shows the message.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        } else if (type == "更换") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests tagged with this activity, so a late reply does not reach these views.
        OkGo.getInstance().cancelTag(activity)
        // Stops onTick from touching views after the activity is gone.
        timer?.cancel()
    }
}
