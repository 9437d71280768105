/*
 * Shows either a first-run guide or a splash/ad screen, chosen by the stored "is_frist" flag, and
 * only opens MainActivity once six runtime permissions are granted. On repeat launches it shows
 * boot_page1. Unless "jpush" holds a value other than "-1", it asks Presenter for an ad and counts
 * down ten seconds before checking permissions. On first launch it shows a three-image guide whose
 * enter button checks permissions. checkPermissions either posts message 0 to the handler, which
 * saves the flag and opens MainActivity, or requests all six permissions under code 666. Each
 * denial shows a dialog that re-checks directly or by way of app settings and onActivityResult.
 */
package com.lordevia.customer.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import butterknife.ButterKnife

import cn.bingoogolapple.bgabanner.BGABanner

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.luck.picture.lib.permissions.PermissionChecker
import com.lzy.okgo.OkGo
import com.umeng.analytics.MobclickAgent

import kotterknife.bindView

class Boot_PageActivity : BaseActivity(), Views {

    private val photo: ImageView by bindView(R.id.photo)
    private val into: TextView by bindView(R.id.into)
    /**
     * Number of granted entries in the latest code-666 result; it is reset to zero at the start of
     * each callback.
     */
    private var granted = 0
    /**
     * One dialog is created at the end of onCreate and reused by every show call, so show must not
     * run before onCreate has finished.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Ad link from onSuccess; it stays empty until then, and the photo click does nothing while it
     * is blank.
     */
    private var url: String = ""
    /**
     * Set to this at the start of onCreate; the handler, listeners and Glide use it as the
     * Context.
     */
    private lateinit var activity: AppCompatActivity
    //引导页第一个
    private val mBackgroundBanner: BGABanner by bindView(R.id.banner_guide_background)
    //引导页第二个
    private val mForegroundBanner: BGABanner by bindView(R.id.banner_guide_foreground)
    /**
     * Runs on the main looper, and only message 0 does anything. Both checkPermissions and
     * onRequestPermissionsResult post it once every permission is granted.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Saving "1" here means the guide shows on every launch until the first successful
                // entry into MainActivity.
                SpUtils.getInstance().save("is_frist", "1")
                startActivity(Intent(activity, MainActivity::class.java))
                finish()
            }
        }
    }


    /**
     * Stays null on the guide path and when "jpush" is set, so every use goes through ?.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity = this

        // "1" means an earlier launch already reached MainActivity; any other value, including the
        // "" default, takes the guide branch.
        if (SpUtils.getInstance().getString("is_frist", "") == "1") {
            setContentView(R.layout.boot_page1)
            ButterKnife.bind(this)

            photo.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The link opens only when ClickUtils.isFastClick() returns true and url is
                    // not blank. Any exception from startActivity, such as no app handling the
                    // URI, is swallowed, so the splash stays.
                    if (ClickUtils.isFastClick() && !StringUtils.isSpace(url)) {
                        try {
                            val intent = Intent()
                            intent.data = Uri.parse(url)
                            intent.action = Intent.ACTION_VIEW
                            startActivity(intent)
                        } catch (e: Exception) {

                        }
                    }
                }
            })

            into.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Cancelling the timer stops onFinish from calling checkPermissions a second
                    // time after the user has already tapped.
                    checkPermissions()
                    timer?.cancel()
                }
            })

            // With no stored value or "-1", the ad and countdown run. Otherwise the skip text is
            // hidden and permissions are checked at once.
            if (SpUtils.getInstance().getString("jpush", "-1") == "-1") {
                presenter.frist_ad(activity, false)
                // The timer runs for 10000 ms and ticks every 1000 ms. Integer division turns, for
                // example, 9500 ms left into "9s".
                timer = object : CountDownTimer(10000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        into.text = "${millisUntilFinished / 1000}s后自动跳转"
                    }

                    override fun onFinish() {
                        checkPermissions()
                    }
                }.start()

            } else {
                into.visibility = View.INVISIBLE
                checkPermissions()
            }

        } else {
            setContentView(R.layout.boot_page)
            ButterKnife.bind(this)

            // Tapping btn_guide_enter on the foreground banner is the only way out of the guide
            // path.
            mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, object : BGABanner.GuideDelegate {
                override fun onClickEnterOrSkip() {
                    checkPermissions()
                }
            })

            mForegroundBanner.setData(null, ImageView.ScaleType.FIT_XY, R.drawable.boot1, R.drawable.boot2, R.drawable.boot3)
        }

        // This runs after either branch, so the dialog exists for both layouts.
        dialog = AlertDialog.Builder(activity).create()
    }

    /**
     * Every one of the six permissions must pass; if any one is missing, all six are requested
     * again.
     */
    private fun checkPermissions() {

        //所有权限均已授予则进入主页，否则申请权限
        if (PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.CALL_PHONE)
                && PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.CAMERA)
                && PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionChecker.checkSelfPermission(this@Boot_PageActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Navigation is posted rather than done inline, so the handler runs after the current
            // callback returns.
            handler.sendEmptyMessage(0)

        } else {
            requestPermissions()
        }
    }

    /**
     * Code 666 is shared with the settings round trip in onActivityResult.
     */
    private fun requestPermissions() {

        //申请所需权限，结果在 onRequestPermissionsResult 中处理
        PermissionChecker.requestPermissions(this,
                arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                666)
    }


    /**
     * Each denied entry calls show. It uses "1" (open settings) when no rationale would be shown,
     * which happens after "don't ask again". Otherwise it uses "2" (check again). For example, if
     * 5 of 6 are granted, granted is 5, not 6, so nothing navigates.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            666 -> {
                // granted counts grants. An empty grantResults (an interrupted request) grants
                // nothing and does not navigate.
                granted = 0
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted++
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this@Boot_PageActivity, permissions[i])) {
                            show("1")
                        } else {
                            show("2")
                        }
                    }
                }
                if (grantResults.isNotEmpty() && granted == grantResults.size) {
                    handler.sendEmptyMessage(0)
                }
            }
        }
    }


    /**
     * Each call rebinds the same dialog, so after several denials in one callback the button acts
     * on the last type. The layout and size are set after show because AlertDialog installs its
     * own content when it is first shown.
     */
    private fun show(type: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)  //添加动画
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_permission)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<View>(R.id.dialog_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (type == "1") {
                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    // Returns through onActivityResult with 666, which checks the permissions
                    // again.
                    startActivityForResult(intent, 666)
                } else {
                    checkPermissions()
                }
                dialog.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> checkPermissions()
        }
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        //是否为第一次单击程序

        if (SpUtils.getInstance().getString("is_frist", "") != "1") {
            mBackgroundBanner.setBackgroundResource(android.R.color.white)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    override fun onSuccess(data: DataBean) {
        // Only a response whose type is "广告" updates the photo and the click target; any other
        // type is ignored.
        if (data.type == "广告") {
            GlideUtils.setValue1(activity, data.banner_img, photo)
            url = data.url.toString()
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, and cancels the countdown so onFinish
        // cannot navigate after destroy.
        OkGo.getInstance().cancelTag(activity)
        timer?.cancel()
    }


    /**
     * Initialised when the activity is constructed, so it is ready before onCreate calls frist_ad.
     */
    private val presenter = Presenter(this)

}
