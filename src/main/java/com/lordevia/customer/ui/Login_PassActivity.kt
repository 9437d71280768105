/*
 * Runs a password login screen: the mobile number and password are checked locally and then sent
 * through Presenter, and WeChat sign-in goes through ShareSDK. Presenter reports back through the
 * Views callbacks onSuccess and showToast, and each callback is keyed by a type string that
 * selects the branch. The login button and the WeChat button are disabled while their request is
 * pending and are enabled again on failure. Any success, whether here or in a child screen
 * launched with request code 666, ends with setResult(666) and finish, so the caller learns that
 * the user signed in.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.RegexUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import java.util.HashMap

import kotterknife.bindView

class Login_PassActivity : BaseActivity(), Views  {
    /**
     * Assigned in onCreate before init runs, because every listener below uses it as the Context.
     */
    private lateinit var activity: AppCompatActivity
    private val back by bindView<ImageView>(R.id.back)
    private val mobile by bindView<EditText>(R.id.mobile)
    private val pass by bindView<EditText>(R.id.pass)
    private val wjmm by bindView<TextView>(R.id.wjmm)
    private val regist by bindView<TextView>(R.id.regist)
    private val yzmLogin by bindView<TextView>(R.id.yzm_login)
    private val login by bindView<TextView>(R.id.login)
    private val weixin by bindView<LinearLayout>(R.id.weixin)
    private val rule by bindView<TextView>(R.id.rule)

    private val presenter = Presenter(this)
    /**
     * These start empty and are filled only when WeChat authorization completes. They are then
     * forwarded to Login_BdActivity when the account still needs binding.
     */
    private var openid: String = ""
    private var nickname: String = ""
    private var face: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_pass)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }

        wjmm.setOnClickListener {
            // Navigation happens only when ClickUtils.isFastClick() returns true; the same gate
            // guards every screen launch and link in this class.
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Login_WjmmActivity::class.java))
            }
        }

        regist.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Request code 666 lets onActivityResult close this screen as well when the child
                // reports success with result 666.
                startActivityForResult(Intent(activity, Login_RegistActivity::class.java), 666)
            }
        }

        yzmLogin.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, Login_MobileActivity::class.java), 666)
            }

        }

        login.setOnClickListener {
            // The checks run in order, so only the first failure is shown as a toast: blank mobile
            // number, then a mobile number that isn't in the exact format, then a blank password.
            // Trimmed values are what get sent.
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (StringUtils.isSpace(pass.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入您的密码")
                return@setOnClickListener
            }
            presenter.login_pass(activity, mobile.text.toString().trim(), pass.text.toString().trim(), true)
            // Stays disabled until showToast receives the login type, which stops duplicate
            // requests; on success the screen finishes instead.
            login.isEnabled = false
        }

        weixin.setOnClickListener {
            val plat = ShareSDK.getPlatform(Wechat.NAME)
            login_third(plat)
            // Re-enabled by onError, onCancel, showToast, or the unbound-account branch of
            // onSuccess.
            weixin.isEnabled = false
        }

        // The two clickable ranges cover the two bracketed document titles
        val builder = SpannableString("登录注册即表示你同意《谜Club用户使用协议》和《隐私政策》")
        // The string is 30 characters long, so end index 30 runs to its last character. Any change
        // to the text means recounting both ranges.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "隐私政策").putExtra("url", Httputils.agreement + "7"))
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                // Colours the link text red and removes the default underline, so the link stands
                // out only by colour.
                ds!!.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "用户协议").putExtra("url", Httputils.agreement + "8"))
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds!!.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule.text = builder
        rule.movementMethod = LinkMovementMethod.getInstance()
        // Hides the background highlight that LinkMovementMethod would otherwise draw on the
        // tapped span.
        rule.highlightColor = Color.TRANSPARENT
    }


    private fun login_third(plat: Platform) {
        // Clears any stored authorization, so each tap asks for authorization again instead of
        // reusing a previous account.
        plat.removeAccount(true)
        plat.SSOSetting(false)
        plat.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                // The ShareSDK platform database holds the authorized user's fields. The user id
                // is also what gets sent to the presenter.
                openid = plat.db.userId
                nickname = plat.db.userName
                face = plat.db.userIcon

                presenter.login_wechat(activity, plat.db.userId, true)
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable) {
                throwable.printStackTrace()
                weixin.isEnabled = true
            }

            override fun onCancel(platform: Platform?, i: Int) {
                weixin.isEnabled = true
            }
        }

        // Starts the user-info request, and its outcome arrives through the listener set above.
        plat.showUser(null)
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "登录" -> {
                KeyboardUtils.hide(activity)
                ToastUtils.showShortToastSafe(activity, data.msg)
                // Result 666 matches the check in onActivityResult, so a caller using the same
                // convention also closes.
                setResult(666)
                finish()
            }

            "微信登录" -> {
                // State "0" routes the user to Login_BdActivity to bind an account. Any other
                // state is stored as the token, and data.text is stored as the user id, before
                // finishing.
                if (data.state == "0") {
                    startActivityForResult(Intent(activity, Login_BdActivity::class.java).putExtra("openid", openid).putExtra("nickname", nickname).putExtra("face", face), 666)
                    weixin.isEnabled = true
                } else {
                    KeyboardUtils.hide(activity)
                    ToastUtils.showShortToastSafe(activity, data.msg)
                    SpUtils.getInstance().save("token", data.state)
                    SpUtils.getInstance().save("user_id", data.text)
                    SpUtils.getInstance().save("is_login", "1")
                    setResult(666)
                    finish()
                }
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        // Only the button that belongs to the failed request type is re-enabled. The message is
        // shown for every type, including types that match neither branch.
        when (type) {
            "登录" -> {
                login.isEnabled = true
            }
            "微信登录" -> weixin.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666: the request code marks screens launched here, and the result
        // code marks their success.
        if (requestCode == 666 && resultCode == 666) {
            setResult(666)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity instance, which is the same object
        // passed to every presenter call here.
        OkGo.getInstance().cancelTag(activity)
    }
}
