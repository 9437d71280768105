/*
 * Settings screen where the signed-in user changes their mobile number, unbinds WeChat, opens the
 * agreement and privacy pages in a web view, sees the app version and logs out. Views are bound
 * lazily with bindView. A Presenter built with this activity reports back through onSuccess and
 * showToast. A mobile change comes back under code 666 and is passed on to this screen's caller,
 * while logout returns 888. On destroy, OkGo requests tagged with this activity are cancelled.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import cn.jpush.android.api.JPushInterface
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import io.rong.imkit.RongIM
import kotterknife.bindView

class My_SettingActivity : BaseActivity(), Views {

    /**
     * Assigned at the end of init(), so confirmLogout() only works once init() has run.
     */
    private lateinit var dialog: AlertDialog
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val xgMobile by bindView<TextView>(R.id.xg_mobile)
    private val weixinNo by bindView<TextView>(R.id.weixin_no)
    private val agreement by bindView<TextView>(R.id.agreement)
    private val policy by bindView<TextView>(R.id.policy)
    private val version by bindView<TextView>(R.id.version)
    private val logout by bindView<TextView>(R.id.logout)
    /**
     * Set in onCreate before init() runs. It serves as the Context for intents and toasts and as
     * the OkGo cancel tag.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Built with this activity as its Views, so presenter results arrive in onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_setting)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "设置"
        xgMobile.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Passes on the "mobile" extra this screen was started with, which may be null.
                startActivityForResult(
                    Intent(activity, My_MobileActivity::class.java)
                        .putExtra("mobile", intent.getStringExtra("mobile")), 666
                )
            }
        }
        weixinNo.setOnClickListener {
            presenter.my_wechat_unbd(activity, true)
            // Disabled so repeated taps can't send more unbind requests. Only showToast enables it
            // again; onSuccess leaves it disabled.
            weixinNo.isEnabled = false
        }
        /**
         * 用户协议
         */
        agreement.setOnClickListener {
            if (ClickUtils.isFastClick())
                Intent(activity, WebviewActivity::class.java)
                    .putExtra("title", "用户协议")
                    .putExtra("url", Httputils.agreement + "8")
                    .run { startActivity(this) }
        }
        policy.setOnClickListener {
            if (ClickUtils.isFastClick())
                Intent(activity, WebviewActivity::class.java)
                    .putExtra("title", "隐私政策")
                    .putExtra("url", Httputils.agreement + "7")
                    .run { startActivity(this) }
        }
        version.text = Httputils.version
        logout.setOnClickListener {
            confirmLogout()
        }
        // Created once and reused; confirmLogout() re-applies the layout and listeners on every
        // logout tap.
        dialog = AlertDialog.Builder(activity).create()
    }

    fun confirmLogout() {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content view is set after show() because showing an AlertDialog installs its own
        // layout, which would replace a layout set earlier.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val dialogTitle = dialog.window!!.findViewById<TextView>(R.id.dialog_title)
        dialogTitle.text = "提示"
        val dialogTv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        dialogTv.text = "确定要退出当前账号？"
        val dialogCancel = dialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        // Views are looked up again and listeners reattached on every call because setContentView
        // rebuilds them each time.
        dialogCancel.setOnClickListener { dialog.dismiss() }
        val dialogSure = dialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        dialogSure.setOnClickListener {
            // Preferences are cleared first, and then three flags are saved as "1" so they survive
            // logout. Reversing the order would erase them.
            SpUtils.getInstance().clear()
            SpUtils.getInstance().save("rule", "1")
            SpUtils.getInstance().save("is_frist", "1")
            SpUtils.getInstance().save("is_set", "1")
            // Set before finish() so the caller receives 888.
            setResult(888)
            JPushInterface.stopPush(applicationContext)
            startActivity(Intent(activity, Login_PassActivity::class.java))
            if (RongIM.getInstance() != null) RongIM.getInstance().disconnect()
            finish()
            dialog.dismiss()
        }
    }

    /**
     * Only results whose type is "解绑微信" show a toast; other types are ignored.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "解绑微信") {
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        // Re-enables the unbind button for any message type.
        weixinNo.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == 666) {
            // Forwarded only when both the request code and the result code are 666. data!! throws
            // if that result arrives without an Intent.
            setResult(666, Intent().putExtra("mobile", data!!.getStringExtra("mobile")))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }
}
