/*
 * Shows the user's profile tab: once the host activity exists, init sets up a header that fades in
 * as the page scrolls, places the pull-to-refresh spinner below that header, and wires click
 * handlers that open other screens, share a link or start a download. Profile data comes from
 * Presenter.my, which reports back through the Views callbacks onSuccess and showToast. onSuccess
 * fills the avatar, nickname and coin balance, and stores mobile, fx_link and download_link, which
 * the settings, share and download clicks need before they act. is_request stops data() from
 * starting a second request until a callback clears it, and onActivityResult uses request codes
 * 666 and 888 to reload the data, update mobile or switch the host's tab.
 */
package com.lordevia.customer.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.lordevia.customer.R
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ScreenUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.view.BaseDialog
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.views.Views

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

/**
 * Implements Views so the Presenter built with this fragment can send its results to onSuccess and
 * showToast.
 */
class Main_Five : Fragment(), Views {
    private val myScroll: NestedScrollView by bindView(R.id.my_scroll)
    private val message: ImageView by bindView(R.id.message)
    private val face: CircleImageView by bindView(R.id.face)
    private val nickname: TextView by bindView(R.id.nickname)
    private val myInto: TextView by bindView(R.id.my_into)
    private val orderAll: LinearLayout by bindView(R.id.order_all)
    private val order01: LinearLayout by bindView(R.id.order01)
    private val order02: LinearLayout by bindView(R.id.order02)
    private val order03: LinearLayout by bindView(R.id.order03)
    private val order04: LinearLayout by bindView(R.id.order04)
    private val order05: LinearLayout by bindView(R.id.order05)
    private val myPrices: LinearLayout by bindView(R.id.my_prices)
    private val prices: TextView by bindView(R.id.prices)
    private val myCard: LinearLayout by bindView(R.id.my_card)
    private val llMy: LinearLayout by bindView(R.id.ll_my)
    private val myGz: LinearLayout by bindView(R.id.my_gz)
    private val myInvite: LinearLayout by bindView(R.id.my_invite)

    private val myCollect: LinearLayout by bindView(R.id.my_collect)

    private val myWatch: LinearLayout by bindView(R.id.my_watch)

    private val myAddr: LinearLayout by bindView(R.id.my_addr)
    private val myShare: LinearLayout by bindView(R.id.my_share)
    private val myGywm: LinearLayout by bindView(R.id.my_gywm)
    private val myDownload: LinearLayout by bindView(R.id.my_download)
    private val myHelp: LinearLayout by bindView(R.id.my_help)
    private val mySetting: LinearLayout by bindView(R.id.my_setting)
    /**
     * Set in onActivityCreated; init, data and the presenter callbacks all use it, so calling any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Empty until the first profile response; the settings click does nothing while it is blank.
     */
    private var mobile = ""
    private val myRefresh: SwipeRefreshLayout by bindView(R.id.my_refresh)

    /**
     * Created along with the fragment, with this fragment as its Views, so every request's result
     * comes back through onSuccess or showToast.
     */
    private val presenter: Presenter =
        Presenter(this)
    /**
     * True while a data() request is pending; onSuccess, and showToast for the "我的" type, set it
     * back to false.
     */
    private var is_request = false
    private var fx_link = ""
    private var download_link = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.main_five, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not an AppCompatActivity; onActivityResult
        // later casts it further to MainActivity.
        activity = getActivity() as AppCompatActivity
        init()
    }

    fun init() {
        // On older versions no scroll listener is added, so the header background keeps the alpha
        // 0 set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myScroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    view: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The header becomes fully opaque after 200 px of scroll: at scrollY 100 the
                    // alpha is 100 / 200 * 255 = 127.5, truncated to 127; at scrollY 200 or more
                    // it is 255.
                    val scrollDistance = 200
                    // mutate() gives this view its own drawable state, so changing the alpha does
                    // not affect other views that share the same background resource.
                    val d: Drawable = llMy.getBackground().mutate()
                    d.setAlpha((Math.min(scrollY, scrollDistance) / scrollDistance.toFloat() * 255).toInt())
                }
            })
        }
        // The header starts fully transparent, to match scroll position 0.
        val d: Drawable = llMy.getBackground().mutate()
        d.setAlpha(0)
        llMy.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener at once makes it run only after the first layout, when
                    // the header height is known.
                    llMy.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    //背景的高度
                    val height: Int = llMy.getHeight()
                    // Places the refresh spinner against the header's bottom edge: it starts at
                    // the header height minus ScreenUtils.dip2px(activity, 10f) and ends 50 px
                    // below the header, so it is not hidden behind the header.
                    myRefresh.setProgressViewOffset(
                        false,
                        height - ScreenUtils.dip2px(activity, 10f),
                        height + 50
                    )
                }
            })


        message.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Each navigation click below goes ahead only when ClickUtils.isFastClick()
                // returns true.
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_MessageActivity::class.java)
                    )

                }
            }

        })

        myInto.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (ClickUtils.isFastClick()) {
                    // Request code 666: a result code of 666 from this screen makes
                    // onActivityResult reload the profile.
                    startActivityForResult(
                        Intent(activity, My_InfoActivity::class.java),
                    666)

                }
            }

        })

        // The whole-orders row sends pos 0, and order01 to order05 send pos 1 to 5, so
        // My_OrderActivity knows which position to show.
        orderAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 0)
                    )
                }
            }
        })
        order01.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 1)
                    )
                }
            }
        })
        order02.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 2)
                    )
                }
            }
        })
        order03.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 3)
                    )
                }
            }
        })
        order04.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 4)
                    )
                }
            }
        })
        order05.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_OrderActivity::class.java)
                            .putExtra("pos", 5)
                    )
                }
            }
        })
        myPrices.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    // Uses request code 666, like the info screen, so a 666 result refreshes the
                    // balance shown in prices.
                    startActivityForResult(
                        Intent(activity, My_WalletActivity::class.java),
                        666)
                }
            }
        })
        myCard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_CardActivity::class.java)
                    )
                }
            }
        })
        myGz.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_GzActivity::class.java))
                }
            }
        })
        myInvite.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_InviteActivity::class.java))
                }
            }
        })
        myCollect.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_CollectActivity::class.java))
                }
            }
        })
        myWatch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_WatchActivity::class.java))
                }
            }
        })
        myAddr.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    // Sends an empty "type" extra to My_AddrActivity.
                    startActivity(
                        Intent(activity, My_AddrActivity::class.java)
                            .putExtra("type", "")
                    )
                }
            }
        })
        myShare.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // There is no isFastClick check here; sharing only needs a non-blank fx_link,
                // which onSuccess sets.
                if (!StringUtils.isSpace(fx_link)) {
                    showShare()
                }
            }
        })
        myGywm.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_GywmActivity::class.java))
                }
            }
        })
        myDownload.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Like share, the download only starts once download_link has been loaded.
                if (!ClickUtils.isFastClick() || StringUtils.isSpace(download_link)) return
                // downloadOnly is given only a UIData with title, text and the download URL;
                // createCustomDialog then reads that title and text from the UIData.
                val builder: DownloadBuilder =
                    AllenVersionChecker
                        .getInstance()
                        .downloadOnly(
                            UIData.create()
                                .setTitle("谜商端下载")
                                .setContent("这里可以下载谜商端")
                                .setDownloadUrl(download_link)
                        )

                // Replaces the library's default prompt with the dialog_update layout built in
                // createCustomDialog.
                builder.setCustomVersionDialogListener(createCustomDialog())
                builder.executeMission(activity)
            }
        })
        myHelp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, My_HelpActivity::class.java))
                }
            }
        })
        mySetting.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Settings opens only after a profile response has set mobile; request code 888 is
                // handled in onActivityResult.
                if (ClickUtils.isFastClick() && !StringUtils.isSpace(mobile)) {
                    startActivityForResult(
                        Intent(activity, My_SettingActivity::class.java)
                            .putExtra("mobile", mobile),
                        888
                    )
                }
            }
        })
        myRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Pull-to-refresh calls the presenter directly, without checking or setting
                // is_request as data() does.
                presenter.my(activity,false)
            }
        })
    }

    /**
     * Requests the profile only when no data() request is pending, then sets the flag; onSuccess
     * or a "我的" showToast clears it. Example: two calls in a row send one request.
     */
    fun data() {
        if (!is_request) {
            presenter.my(activity,false)
            is_request = true
        }
    }


    /**
     * Builds a BaseDialog with the dialog_update layout and fills its title and text from the
     * UIData passed to downloadOnly.
     */
    private fun createCustomDialog(): CustomVersionDialogListener? {
        return object : CustomVersionDialogListener {
            override fun getCustomVersionDialog(
                context: Context?,
                versionBundle: UIData
            ): BaseDialog {
                val baseDialog =
                    BaseDialog(context, R.style.BaseDialog, R.layout.dialog_update)
                // The !! throws if the dialog has no window; the width is set to MATCH_PARENT so
                // the dialog spans the screen.
                val window: Window = baseDialog.getWindow()!!
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                baseDialog.findViewById<TextView>(R.id.dialog_title).setText(
                    versionBundle.title
                )
                baseDialog.findViewById<TextView>(R.id.dialog_tv).setText(
                    versionBundle.content
                )
                // Tapping outside the dialog closes it.
                baseDialog.setCanceledOnTouchOutside(true)
                return baseDialog
            }
        }
    }

    /**
     * Opens the OnekeyShare panel; the callback sets share content for each platform only when the
     * user picks one, reading fx_link at that moment.
     */
    private fun showShare() {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setShareContentCustomizeCallback(object : ShareContentCustomizeCallback {
           override fun onShare(
                platform: Platform?,
                params: Platform.ShareParams?
            ) {
                // WeChat and Moments take the link through setUrl, while QQ and QZone take it
                // through titleUrl; for any other platform the params are left as they are. The
                // platform!! and params!! checks throw if either arrives null.
                if (Wechat.NAME == platform!!.name || WechatMoments.NAME == platform.name) {
                    params!!.shareType = Platform.SHARE_WEBPAGE
                    params.setUrl(fx_link)
                    params.text = "谜Club下载链接"
                    params.title = "分享给好友"
                } else if (QQ.NAME == platform.name || QZone.NAME == platform.name) {
                    params!!.shareType = Platform.SHARE_WEBPAGE
                    params.text = "谜Club下载链接"
                    params.title = "分享给好友"
                    params.titleUrl = fx_link
                }
            }
        })
        // Shows the share panel over the host activity.
        oks.show(activity)
    }

    override fun onSuccess(data: DataBean) {
        // Presenter callbacks are shared between request types. Only the "我的" profile response
        // updates this screen. Each data.user!! throws if the response has no user.
        if (data.type.equals("我的")) {
            GlideUtils.setValue(activity, data.user!!.face, face)
            nickname.text = data.user!!.nickname
            // The chat user is updated only when RongIM.getInstance() is not null; its id comes
            // from the stored "user_id", which defaults to "".
            if (RongIM.getInstance() != null) {
                RongIM.getInstance()
                    .setCurrentUserInfo(
                        UserInfo(
                            SpUtils.getInstance().getString("user_id", ""), data.user!!.nickname,
                            Uri.parse(data.user!!.face)
                        )
                    )
            }
            // The balance is shown as the mb value followed by " 谜币".
            prices.text = data.user!!.mb.toString() + " 谜币"
            // mobile, fx_link and download_link stay empty until this first succeeds. Settings,
            // share and download check for blank values before acting.
            mobile = data.user!!.mobile.toString()
            fx_link = data.user!!.fx_link.toString()
            download_link = data.user!!.download_link.toString()
            // Clears the guard so the next data() call sends a new request, then stops the spinner
            // started by pull-to-refresh.
            is_request = false
            myRefresh.isRefreshing = false
        }

    }

    /**
     * Any failure message is shown and the spinner is stopped, but only the "我的" type clears
     * is_request, so failures of other request types do not unblock data().
     */
    override fun showToast(type: String, msg: String) {
        if (type.equals("我的")) {
            is_request = false
        }
        ToastUtils.showShortToastSafe(activity, msg)
        myRefresh.isRefreshing = false
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 888/888 from settings switches the host MainActivity to tab 0; 888/666 reads the new
        // "mobile" extra (intent!! throws if there is no intent); 666/666 from info or wallet
        // calls data(). Any other pair of codes is ignored.
        if (requestCode == 888 && resultCode == 888) {
            (activity as MainActivity).select(0)
        } else if (requestCode == 888 && resultCode == 666) {
            mobile = intent!!.getStringExtra("mobile").toString()
        }else  if (requestCode == 666 && resultCode == 666) {
            //重新请求
            data()
        }

    }

}
