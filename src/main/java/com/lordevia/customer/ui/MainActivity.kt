/*
 * Runs the app's five-tab home screen. A pager that does not swipe holds five fragments, and five
 * bottom bars switch between them through select. select keeps the highlighted icon and label, the
 * pager page and the status-bar style in step. Tabs 2 and 4 open only when the stored is_login
 * flag is "1"; otherwise the login screen is started. On first launch a shared dialog asks the
 * user to accept the agreements and then offers notification settings. The Presenter answers
 * through onSuccess, which either starts an in-app upgrade or connects RongIM with a token
 * requested in onStart.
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
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import cn.jpush.android.api.JPushInterface

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.lordevia.customer.JPush.Alias
import com.lordevia.customer.R
import com.lordevia.customer.adapter.ViewpagerAdapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.LogUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.view.BaseDialog
import com.lordevia.customer.view.CustomViewpager
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

import kotterknife.bindView

class MainActivity : BaseActivity(), Views {

    private lateinit var activity: AppCompatActivity
    private val viewpager: CustomViewpager by bindView(R.id.viewpager)
    private val oneImg: ImageView by bindView(R.id.one_img)
    private val oneTv: TextView by bindView(R.id.one_tv)
    private val one: LinearLayout by bindView(R.id.one)
    private val twoImg: ImageView by bindView(R.id.two_img)
    private val twoTv: TextView by bindView(R.id.two_tv)
    private val two: LinearLayout by bindView(R.id.two)
    private val threeImg: ImageView by bindView(R.id.three_img)
    private val threeTv: TextView by bindView(R.id.three_tv)
    private val three: LinearLayout by bindView(R.id.three)
    private val fourImg: ImageView by bindView(R.id.four_img)
    private val fourTv: TextView by bindView(R.id.four_tv)
    private val four: LinearLayout by bindView(R.id.four)
    private val fiveImg: ImageView by bindView(R.id.five_img)
    private val fiveTv: TextView by bindView(R.id.five_tv)
    private val five: LinearLayout by bindView(R.id.five)
    /**
     * Last tab passed to select. It starts at -1 so the first select call always runs, even for
     * tab 0, which already matches currentTabIndex.
     */
    private var index: Int = -1
    /**
     * imgs and tvs are indexed by tab number (0 to 4), in the same order as the fragments list and
     * the pager pages.
     */
    private lateinit var imgs: Array<ImageView>
    private lateinit var tvs: Array<TextView>
    private lateinit var main_one: Main_One
    private lateinit var main_two: Main_Two
    private lateinit var main_mi: Main_Mi
    private lateinit var main_four: Main_Four
    private lateinit var main_five: Main_Five
    private lateinit var fragments: MutableList<Fragment>
    private lateinit var adapter: ViewpagerAdapter
    /**
     * Tab whose icon and label are highlighted; select clears this one before it highlights the
     * new one.
     */
    private var currentTabIndex: Int = 0
    /**
     * Built at field initialisation with this activity as its Views callback, so results come back
     * through onSuccess and showToast.
     */
    private val presenter = Presenter(this)
    /**
     * One dialog is shared by hint and setNotification. hint dismisses it and then calls
     * setNotification, which shows the same dialog again with a different layout.
     */
    private lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.main)
        activity = this
        ButterKnife.bind(this)
        // init must run before presenter.update, because an update result shows a dialog on this
        // activity.
        init()
        // The result arrives in onSuccess with type "更新".
        presenter.update(activity, false)
    }

    fun init() {

        one.setOnClickListener {
            if (currentTabIndex != 0) {
                select(0)
            }
        }

        two.setOnClickListener {
            if (currentTabIndex != 1) {
                select(1)
            }
        }

        three.setOnClickListener {
            if (currentTabIndex != 2) {
                // Login gate: with is_login other than "1", the login screen is started with
                // request code 666, and only when ClickUtils.isFastClick() returns true.
                if (SpUtils.getInstance().getString("is_login", "") == "1") {
                    select(2)
                    // main_mi is created in init, so it exists by the time any click can happen.
                    main_mi.data1(true)
                } else if (ClickUtils.isFastClick()) {
                    startActivityForResult(Intent(activity, Login_PassActivity::class.java), 666)
                }
            }
        }

        four.setOnClickListener {
            if (currentTabIndex != 3) {
                select(3)
                main_four.data()
            }
        }

        five.setOnClickListener {
            if (currentTabIndex != 4) {
                if (SpUtils.getInstance().getString("is_login", "") == "1") {
                    select(4)
                    main_five.data()
                } else if (ClickUtils.isFastClick()) {
                    startActivityForResult(Intent(activity, Login_PassActivity::class.java), 666)
                }
            }
        }

        // The order of these arrays must match the fragments list, because select uses one tab
        // number for both the arrays and the pager page.
        imgs = arrayOf(oneImg, twoImg, threeImg, fourImg, fiveImg)
        tvs = arrayOf(oneTv, twoTv, threeTv, fourTv, fiveTv)
        main_one = Main_One()
        main_two = Main_Two()
        main_mi = Main_Mi()
        main_four = Main_Four()
        main_five = Main_Five()
        fragments = ArrayList()
        fragments.add(main_one)
        fragments.add(main_two)
        fragments.add(main_mi)
        fragments.add(main_four)
        fragments.add(main_five)
        adapter = ViewpagerAdapter(supportFragmentManager, fragments)
        viewpager.setNoScroll(true)
        // A limit of 5 with five pages keeps every fragment kept by the pager, so its loaded state
        // survives tab switches.
        viewpager.setOffscreenPageLimit(5)
        viewpager.adapter = adapter
        // "jpush" is read from preferences. "2" opens tab 2 without the login check and stays
        // stored. "1" opens the message screen and is removed, and in that case no tab is selected
        // here.
        if (SpUtils.getInstance().getString("jpush", "-1") == "2") {
            select(2)
        } else if (SpUtils.getInstance().getString("jpush", "-1") == "1") {
            startActivity(Intent(activity, My_MessageActivity::class.java))
            SpUtils.getInstance().remove("jpush")
        } else {
            select(0)
        }
        dialog = AlertDialog.Builder(activity).create()
        // Not cancelable by back or an outside touch, so the user must press one of the dialog's
        // buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // An empty or blank "rule" means the agreements were never accepted. hint then shows
        // first, and its accept button leads into setNotification.
        if (StringUtils.isSpace(SpUtils.getInstance().getString("rule", ""))) {
            hint()
        } else {
            setNotification()
        }
    }

    /**
     * tab must be in 0..4, or the array lookups throw. A repeat of the same tab does nothing. For
     * example, select(3) after tab 1 clears imgs[1] and tvs[1], moves the pager to page 3 without
     * animation, and marks imgs[3] and tvs[3].
     */
    fun select(tab: Int) {
        if (index != tab) {
            index = tab
            imgs[currentTabIndex].isSelected = false
            tvs[currentTabIndex].isSelected = false
            viewpager.setCurrentItem(index, false)
            imgs[index].isSelected = true
            tvs[index].isSelected = true
            currentTabIndex = index
            // Tabs 0, 2 and 4 lay out under the status bar with its default light icons. Tabs 1
            // and 3 add LIGHT_STATUS_BAR for dark icons.
            if (tab == 0 || tab == 2 || tab == 4) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Push is stopped while logged out. When logged in, it is resumed, the alias is set once
        // (tracked by "al"), and a RongIM token is requested.
        if (SpUtils.getInstance().getString("is_login", "") != "1") {
            JPushInterface.stopPush(applicationContext)
        } else {
            if (JPushInterface.isPushStopped(activity)) {
                JPushInterface.resumePush(activity)
            }
            if (SpUtils.getInstance().getString("al", "") != "1") {//未设置别名
                Alias.setalias(activity)
            }
            presenter.rong_token(activity, false)//连接融云
        }
    }

    private fun setNotification() {
        // Shown when notifications are off, or when the user has never pressed the settings
        // button. Cancel saves nothing, so the prompt returns on the next launch.
        if (JPushInterface.isNotificationEnabled(activity) != 1 || StringUtils.isSpace(SpUtils.getInstance().getString("is_set", ""))) {
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.window!!.setWindowAnimations(R.style.mystyle)
            // show() runs before setContentView, so the dialog's window exists and its default
            // content is replaced by the custom layout.
            dialog.show()
            dialog.window!!.setBackgroundDrawableResource(R.color.trans)
            dialog.window!!.setContentView(R.layout.dialog_logout)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "设置通知权限"
            dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = "开启后，将第一时间收到平台消息、用户消息等内容"
            dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.window!!.findViewById<TextView>(R.id.dialog_sure).apply {
                text = "去设置"
                setOnClickListener {
                    dialog.dismiss()
                    JPushInterface.goToAppNotificationSettings(activity)
                    // "is_set" is saved only on this button, so after it the prompt reappears only
                    // if notifications are still disabled.
                    SpUtils.getInstance().save("is_set", "1")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, and any running version-check task, so
        // no callbacks reach a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
        AllenVersionChecker.getInstance().cancelAllMission()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed: the activity finishes only through the confirm button, and
        // every other key goes to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder(activity)
                    .setTitle("退出提示")
                    .setMessage("确定要退出程序?")
                    .setPositiveButton("确定", { di, i ->
                        di.dismiss()
                        finish()
                    })
                    .setNegativeButton("取消", { di, i ->
                        di.dismiss()
                    }).show()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun hint() {
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setContentView(R.layout.dialog_rule)
        val tv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        // The span offsets below (44 to 50 and 51 to 57) are character positions in this text, so
        // they must be changed together with it.
        val string = SpannableString("感谢您使用并信任谜Club！\n谜Club尊重并保护用户隐私，我们依据最新的监管要求更新了《用户协议》和《隐私政策》，特向您说明如下：")
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick())
                    startActivity(Intent(activity, WebviewActivity::class.java)
                            .putExtra("title", "用户协议")
                            .putExtra("url", Httputils.agreement + 8))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.red)
                // Shows the link in red without an underline; the transparent highlight set below
                // also hides the tap background.
                ds.isUnderlineText = false
            }
        }, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick())
                    startActivity(Intent(activity, WebviewActivity::class.java)
                            .putExtra("title", "隐私政策")
                            .putExtra("url", Httputils.agreement + 7))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.red)
                ds.isUnderlineText = false
            }
        }, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = string
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor =Color.TRANSPARENT
        dialog.window!!.findViewById<View>(R.id.dialog_sure).setOnClickListener {
            // Accepting stores "rule" as "1", so hint is skipped on later launches.
            SpUtils.getInstance().save("rule", "1")
            dialog.dismiss()
            setNotification()
        }
        dialog.window!!.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
            // Declining the agreements closes the home screen.
            finish()
        }
    }

    override fun onSuccess(data: DataBean) {
        // The type text selects the response. An update response needs a non-null update object,
        // or the !! throws, and the upgrade starts only when its update field is "Yes".
        if (data.type == "更新") {
            val updateInfo = data.update!!
            if (updateInfo.update == "Yes") {
                update(updateInfo)
            }
        } else if (data.type == "融云token") {
            // Connects with the token from the rong_token request made in onStart. Every callback
            // only writes a log, and failures are not retried here.
            RongIM.connect(data.token, object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userId: String) {
                    LogUtils.e("融云", "连接成功 " + userId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.e("融云", "连接失败 " + errorCode)
                }

                override fun onTokenIncorrect() {
                    LogUtils.e("融云", "token错误")
                }
            })
        }
    }

    private fun update(update: DataBean.Update) {
        val builder = AllenVersionChecker.getInstance()
                .downloadOnly(
                        UIData.create().setTitle("版本升级").setContent(update.update_log).setDownloadUrl(update.apk_file_url)
                )
        builder.customVersionDialogListener = createCustomDialog()
        // The task is cancelled in onDestroy via cancelAllMission.
        builder.executeMission(activity)
    }

    private fun createCustomDialog(): CustomVersionDialogListener {
        // The library calls this to build its prompt dialog. The returned BaseDialog shows
        // versionBundle's title and content at full width, and an outside touch closes it.
        return CustomVersionDialogListener { context, versionBundle ->
            val dialog = BaseDialog(context, R.style.BaseDialog, R.layout.dialog_update)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.findViewById<TextView>(R.id.dialog_title).text = versionBundle.title
            dialog.findViewById<TextView>(R.id.dialog_tv).text = versionBundle.content
            dialog.setCanceledOnTouchOutside(true)
            dialog
        }
    }

    override fun showToast(type: String, msg: String) {
        // The type argument is ignored; every message is shown as a short toast.
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
