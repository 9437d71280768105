/*
 * Shows one friend-circle post (looping video, author, title, like and comment counts, an optional
 * linked goods item) and lets the user like, comment, share, download or collect it. onCreate
 * binds the views, init wires the listeners and reads qz_id, then data asks the presenter for the
 * details. The presenter replies through the Views callbacks onSuccess and showToast, which branch
 * on the response's type string. A single AlertDialog is reused for the share sheet and the
 * download progress. Like and share outcomes go back to the caller through setResult, keyed by the
 * "pos" extra.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.allenliu.versionchecklib.callback.DownloadListener
import com.allenliu.versionchecklib.v2.net.DownloadMangerV2
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.ProgressView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotterknife.bindView

import java.io.File

class Friends_XqActivity : BaseActivity(), Views {
    lateinit var activity: AppCompatActivity
    lateinit var dialog: AlertDialog
    /**
     * Assigned only in showprogress, which the download's start callback calls; the progress
     * callback then updates these views.
     */
    lateinit var progressView: ProgressView
    lateinit var tv_progress: TextView
    /**
     * Post id from the launching intent; the detail, like, comment and share requests all send it.
     */
    private var qz_id = ""
    private val back1: ImageView by bindView(R.id.back1)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val name: TextView by bindView(R.id.name)
    private val face: CircleImageView by bindView(R.id.face)
    private val gz: ImageView by bindView(R.id.gz)
    private val ivZan: ImageView by bindView(R.id.iv_zan)
    private val tvZan: TextView by bindView(R.id.tv_zan)
    private val ivPl: ImageView by bindView(R.id.iv_pl)
    private val tvPl: TextView by bindView(R.id.tv_pl)
    private val ivShare: ImageView by bindView(R.id.iv_share)
    private val tvShare: TextView by bindView(R.id.tv_share)
    private val linkGood: TextView by bindView(R.id.link_good)
    private val llLink: LinearLayout by bindView(R.id.ll_link)
    /**
     * Holds a default DataBean.Friend until the "详情" response replaces it, so tapping the face or
     * goods link before then sends that default's ids.
     */
    var friend = DataBean.Friend()
    private val detailPlayer: StandardGSYVideoPlayer by bindView(R.id.video_item_player)
    /**
     * Built with this activity as its Views, so results arrive in onSuccess and showToast.
     */
    private val presenter = Presenter(this@Friends_XqActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//设置透明状态栏
        setContentView(R.layout.friends_xq)
        val decorView = window.decorView
        // Together with the translucent flag, this lets the layout draw under the status bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity = this@Friends_XqActivity
        ButterKnife.bind(activity)
        // init must run before data, because it fills qz_id, which the detail request sends.
        init()
        data()
    }

    private fun init() {
        qz_id = intent.getStringExtra("qz_id")
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.GONE
        detailPlayer.fullscreenButton.visibility = View.GONE
        // Hides the player's title, back and fullscreen controls, loops playback and turns off
        // touch gestures, so the post plays as an embedded clip.
        detailPlayer.isLooping = true
        detailPlayer.setIsTouchWiget(false)
        back1.setOnClickListener { onBackPressed() }
        face.setOnClickListener { startActivity(Intent(activity, Technician_XqActivity::class.java).putExtra("js_id", friend.js_id)) }
        // INVISIBLE rather than GONE, so the follow button keeps its space in the layout.
        gz.visibility = View.INVISIBLE
        ivZan.setOnClickListener {
            presenter.friends_zan(activity, intent.getIntExtra("pos", 0), qz_id, false)
            // Both like views stay disabled until the reply re-enables them, either in onSuccess
            // for "点赞" or in showToast for a "点赞" failure, which blocks double submits.
            ivZan.isEnabled = false
            tvZan.isEnabled = false
        }
        tvZan.setOnClickListener {
            presenter.friends_zan(activity, intent.getIntExtra("pos", 0), qz_id, false)
            ivZan.isEnabled = false
            tvZan.isEnabled = false
        }
        ivPl.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Request code 666 is matched in onActivityResult, where a result code of 666
                // carries the new comment count in "num".
                startActivityForResult(Intent(activity, Friends_PjActivity::class.java).putExtra("xid", "").putExtra("pos", 0)
                        .putExtra("qz_id", qz_id), 666)
            }
        }
        tvPl.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, Friends_PjActivity::class.java).putExtra("xid", "").putExtra("pos", 0)
                        .putExtra("qz_id", qz_id), 666)
            }
        }
        ivShare.setOnClickListener { share() }
        tvShare.setOnClickListener { share() }
        llLink.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id", friend.goods_id))
            }
        }
        // Created once and reused by share and showprogress, each of which replaces its content
        // view.
        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data() {
        presenter.friends_xq(activity, qz_id, true)
    }

    fun share() {
        // Gravity and animation are set before show, but the content view and layout are set after
        // show. The click listeners are attached again on every call because setContentView
        // inflates fresh views.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_share)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<LinearLayout>(R.id.wechatMoments).setOnClickListener { sharePlatform(WechatMoments.NAME) }
        dialog.window!!.findViewById<LinearLayout>(R.id.wechat).setOnClickListener { sharePlatform(Wechat.NAME) }
        dialog.window!!.findViewById<LinearLayout>(R.id.qqZone).setOnClickListener { sharePlatform(QZone.NAME) }
        dialog.window!!.findViewById<LinearLayout>(R.id.qq).setOnClickListener { sharePlatform(QQ.NAME) }
        dialog.window!!.findViewById<LinearLayout>(R.id.weibo).setOnClickListener { sharePlatform(SinaWeibo.NAME) }
        dialog.window!!.findViewById<LinearLayout>(R.id.download).setOnClickListener {
            val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val path = publicDir.getAbsolutePath()
            // Saves the video into the public DCIM folder under a name built from the current
            // milliseconds plus ".mp4", so repeated downloads never overwrite each other.
            DownloadMangerV2.download(friend.video, path, System.currentTimeMillis().toString() + ".mp4", object : DownloadListener {
                override fun onCheckerStartDownload() {
                    // Turns the open share sheet into the progress dialog, starting at 0.
                    showprogress(0)
                }

                override fun onCheckerDownloading(progress: Int) {
                    progressView.update(progress)
                    // For example, progress 42 shows "42/100".
                    tv_progress.text = "$progress/100"
                }

                override fun onCheckerDownloadSuccess(file: File?) {
                    ToastUtils.showShortToastSafe(activity, "下载完成")
                    dialog.dismiss()
                    // Asks the media scanner to index the saved file so it appears in the gallery.
                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file!!.path)))
                }

                override fun onCheckerDownloadFail() {
                    ToastUtils.showShortToastSafe(activity, "下载失败")
                    dialog.dismiss()
                }
            })
        }
        dialog.window!!.findViewById<LinearLayout>(R.id.collect).setOnClickListener {
            // Sends friend.qz_id from the loaded details, not the qz_id field read from the
            // intent.
            presenter.friends_collect(activity, intent.getIntExtra("pos", 0), friend.qz_id.toString(), true)
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Reconfigures the shared dialog as a centered progress view. setCanceledOnTouchOutside(false)
     * is never reset, so later share sheets also ignore outside taps.
     */
    internal fun showprogress(number: Int) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_progress)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        progressView = dialog.window!!.findViewById(R.id.progress)
        progressView.update(number)
        tv_progress = dialog.window!!.findViewById(R.id.tv_progress)
        tv_progress.text = "$number/100"

    }

    private fun sharePlatform(name: String) {
        dialog.dismiss()
        // Reports the share to the server with position -1 before the platform share runs. Its
        // "分享" reply sets result 888.
        presenter.friends_share(activity, -1, qz_id, false)
        val sp = Platform.ShareParams()
        // Shares as a webpage. WeChat and Moments get a title and url, Weibo gets the title and
        // url joined into one text, and QQ and QZone get a title with titleUrl. An image is added
        // only when photo is not blank.
        sp.setShareType(Platform.SHARE_WEBPAGE)
        if (!StringUtils.isSpace(friend.photo)) {
            sp.setImageUrl(friend.photo)
        }
        if (name == WechatMoments.NAME || name == Wechat.NAME) {
            sp.setTitle(friend.title)
            sp.setUrl(friend.url)
        } else if (name == SinaWeibo.NAME) {
            sp.setText(friend.title + friend.url)
        } else if (name == QQ.NAME || name == QZone.NAME) {
            sp.setTitle(friend.title)
            sp.setTitleUrl(friend.url)
        }
        val platform = ShareSDK.getPlatform(name)
        // All three callbacks are empty, so the platform's outcome is ignored.
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {

            }

            override fun onCancel(p0: Platform?, p1: Int) {
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
            }
        }
        platform.share(sp)
    }

    override fun onPause() {
        super.onPause()
        // The player follows the activity lifecycle, pausing here and resuming in onResume.
        detailPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        detailPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity, so no reply reaches destroyed
        // views.
        OkGo.getInstance().cancelTag(activity)
        // All videos are released only when a detail load has set videoState and the launching
        // intent's "type" is "1".
        if (Httputils.videoState && intent.getStringExtra("type") == "1") {
            GSYVideoManager.releaseAllVideos()
        }

    }

    override fun onBackPressed() {
        // Detaches the player's callbacks before the activity finishes.
        detailPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    override fun onSuccess(data: DataBean) {
        // Dispatches on data.type. "详情" fills the page, "点赞" updates the like state, "收藏" only
        // shows a toast and "分享" sets a result.
        if (data.type == "详情") {
            friend = data.friend!!
            detailPlayer.setUp(friend.video, true, null)
            detailPlayer.startPlayLogic()
            Httputils.videoState = true
            GlideUtils.setValue(activity, friend.face, face)
            name.text = friend.shop_name
            titleTv.text = friend.title
            // An is_dz value of "0" means not liked, and any other value shows the like icon as
            // selected.
            ivZan.isSelected = friend.is_dz != "0"
            tvZan.text = friend.zan
            tvPl.text = friend.pl_num
            // A goods_id of "0" means no linked goods, so the link row is hidden.
            if (friend.goods_id == "0") {
                llLink.visibility = View.GONE
            } else {
                llLink.visibility = View.VISIBLE
                linkGood.text = friend.goods_title
            }
        } else if (data.type == "点赞") {
            // Selection is flipped locally, while the count comes from data.text.
            ivZan.isSelected = !ivZan.isSelected
            tvZan.text = data.text
            ToastUtils.showShortToastSafe(activity, data.msg)
            ivZan.isEnabled = true
            tvZan.isEnabled = true
            // setResult replaces any earlier result, so the last call wins. For example, liking
            // and then sharing returns code 888, and the 666 like result is lost.
            setResult(666, Intent().putExtra("pos", intent.getIntExtra("pos", 0)).putExtra("zan", data.text))
        } else if (data.type == "收藏") {
            ToastUtils.showShortToastSafe(activity, data.msg)
        } else if (data.type == "分享") {
            setResult(888, Intent().putExtra("share", data.text))
        }
    }

    override fun showToast(type: String, msg: String) {
        // A failed like must re-enable both views that the click handlers disabled.
        if (type == "点赞") {
            ivZan.isEnabled = true
            tvZan.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == 666) {
            tvPl.text = data!!.getStringExtra("num")
        }
    }
}
