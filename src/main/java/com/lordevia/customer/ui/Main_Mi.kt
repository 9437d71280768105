/*
 * A fragment that shows a vertically paged feed of video posts, loads it page by page through the
 * presenter and plays one video at a time as the user swipes. init wires the two tab headers,
 * search, pull-to-refresh and the per-row actions. data sends a request built from type, history
 * and page, and the presenter answers through onSuccess or showToast; onSuccess either replaces or
 * extends list1, or patches a single row after a per-row action. The ViewPagerLayoutManager
 * callbacks start and release the player in the row at hand, and videoPos records which row plays
 * so the lifecycle methods can pause, resume or restart it. One AlertDialog is reused for the
 * share sheet and then for the download progress view, and its content is swapped each time.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.lordevia.customer.adapter.Friend_Show_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.OnViewPagerListener
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.tools.ViewPagerLayoutManager
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.ProgressView
import com.lordevia.customer.views.Views
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotterknife.bindView

/**
 * Implements Views so the presenter can call back into onSuccess and showToast, and
 * OnViewPagerListener so the layout manager can report page changes.
 */
class Main_Mi : Fragment(), Views, OnViewPagerListener {
    /**
     * bindView resolves lazily from the fragment's view, so these properties are usable only after
     * onCreateView has returned a view.
     */
    private val empty: LinearLayout by bindView(R.id.empty)

    private lateinit var activity: AppCompatActivity
    private val clubRecomm: TextView by bindView(R.id.club_recomm)
    private val clubGz: TextView by bindView(R.id.club_gz)
    private val clubSearch: ImageView by bindView(R.id.club_search)
    private val refreshThree: SwipeRefreshLayout by bindView(R.id.refresh_three)
    private val recycler: RecyclerView by bindView(R.id.recycler_three)
    /**
     * Rows shown by the adapter; every position index passed to the presenter or read back from a
     * response indexes this list.
     */
    private var list1 = ArrayList<DataBean.Friend>()
    private lateinit var adapter: Friend_Show_Adapter
    /**
     * Built with this fragment as its Views target, so every request started here reports back
     * through onSuccess or showToast.
     */
    private val presenter = Presenter(this)
    /**
     * Created in init, so share and showprogress must not run before init.
     */
    private lateinit var dialog: AlertDialog
    /**
     * 1-based page number sent as a string; reset to 1 on tab switch or refresh, and incremented
     * in onPageSelected when the last row is reached.
     */
    private var page = 1
    /**
     * "1" while clubRecomm is selected, "2" while clubGz is selected.
     */
    private var type = "1"
    private var mLayoutManager: ViewPagerLayoutManager? = null
    /**
     * -1 means no video has started yet, and onPause and onResume do nothing then; a page-1
     * response sets it to 0.
     */
    private var videoPos = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_mi, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AppCompatActivity, or this cast throws.
        activity = getActivity() as AppCompatActivity

        init()

        // No load is started here unless the "jpush" preference equals "2"; the key is then
        // removed, so this load fires only once per stored flag.
        if (SpUtils.getInstance().getString("jpush", "-1") == "2") {
            data(false)
            SpUtils.getInstance().remove("jpush")
        }
    }

    /**
     * Size of list1 before the latest append, handed to the adapter so it knows where the new rows
     * begin.
     */
    private var pos = 0
    /**
     * Set by data1 after its first request; nothing in this class resets it, so data1 sends at
     * most one request.
     */
    private var is_request = false
    fun init() {
        clubRecomm.isSelected = true
        clubRecomm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clubRecomm.isSelected = true
                clubRecomm.textSize = 18F
                clubGz.isSelected = false
                clubGz.textSize = 16F
                // Resetting page to 1 makes data clear history and makes onSuccess replace the
                // list instead of appending.
                page = 1
                type = "1"
                data(false)
            }
        })
        clubGz.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                page = 1
                type = "2"
                data(false)
                clubRecomm.isSelected = false
                clubRecomm.textSize = 16F
                clubGz.isSelected = true
                clubGz.textSize = 18F
            }
        })
//        搜索
        clubSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The action runs only when isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Search_FriendsActivity::class.java))
                }
            }
        })
        mLayoutManager = ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL)
        // The adapter reports which control was tapped as one of the string literals below, plus
        // the row index into list1.
        var listener = object : OnItemClickListener {
            override fun onItemClick(types: String, position: Int) {
                if (!ClickUtils.isFastClick()) return
                if (types == "关注") {
                    // The position is forwarded so the response's data.pos tells onSuccess which
                    // row to patch.
                    presenter.technician_gz(activity, position, list1[position].js_id.toString(), true)//关注
                } else if (types == "点赞") {
                    presenter.friends_zan(activity, position, list1[position].qz_id.toString(), true)//点赞
                } else if (types == "评价") {
                    // onActivityResult acts only when both the request code and the result code
                    // are 666, and reads "pos" back to find the row.
                    startActivityForResult(Intent(activity, Friends_PjActivity::class.java).putExtra("xid", "").putExtra("pos", position).putExtra("qz_id", list1[position].qz_id), 666)//进入评价页面
                } else if (types == "分享") {
                    share(position)//分享
                } else if (types == "头像") {
                    startActivity(Intent(activity, Technician_XqActivity::class.java).putExtra("js_id", list1[position].js_id))//进入用户详情
                } else if (types == "链接") {
                    startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id", list1[position].goods_id))//进入服务详情
                }
            }
        }
        adapter = Friend_Show_Adapter(activity, listener)
        recycler.layoutManager = mLayoutManager
        recycler.adapter = adapter

        // Page callbacks only arrive after this registration; they drive playback and loading of
        // further pages.
        mLayoutManager!!.setOnViewPagerListener(this)

        refreshThree.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                // A refresh keeps the current type and reloads from page 1.
                data(false)
            }
        })
        // Created empty; share and showprogress set its content each time it is shown.
        dialog = AlertDialog.Builder(activity).create()
    }

    fun share(pos: Int) {
        // The content is set after show() so that it replaces what the dialog installs when it is
        // first shown.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_share)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Each listener captures pos, the row this sheet was opened for.
        dialog.window!!.findViewById<LinearLayout>(R.id.wechatMoments)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sharePlatform(pos, WechatMoments.NAME)
                }
            })
        //微信好友
        dialog.window!!.findViewById<LinearLayout>(R.id.wechat)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sharePlatform(pos, Wechat.NAME)
                }
            })
        //qqZone
        dialog.window!!.findViewById<LinearLayout>(R.id.qqZone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sharePlatform(pos, QZone.NAME)
                }
            })
        //qq
        dialog.window!!.findViewById<LinearLayout>(R.id.qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sharePlatform(pos, QQ.NAME)
            }
        })
        //weibo
        dialog.window!!.findViewById<LinearLayout>(R.id.weibo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sharePlatform(pos, SinaWeibo.NAME)
            }
        })
        //下载
        dialog.window!!.findViewById<LinearLayout>(R.id.download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The video of row pos is saved to the public DCIM directory under a
                // millisecond-timestamp name, so repeated downloads get different file names.
                var externalStoragePublicDirectory =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                var path = externalStoragePublicDirectory.absolutePath
                DownloadMangerV2.download(list1[pos].video, path,
                    System.currentTimeMillis().toString() + ".mp4",
                    object : DownloadListener {
                        override fun onCheckerStartDownload() {
                            // This switches the shared dialog to the progress layout; progressView
                            // and tv_progress are assigned here, so onCheckerDownloading relies on
                            // this callback coming first.
                            showprogress(0)
                        }

                        override fun onCheckerDownloading(progress: Int) {
                            progressView.update(progress)
                            // For example, a progress of 42 shows "42/100".
                            tv_progress.text = progress.toString() + "/100"
                        }

                        override fun onCheckerDownloadSuccess(file: File?) {
                            ToastUtils.showShortToastSafe(activity, "下载完成")
                            dialog.dismiss()
                            // The media-scanner broadcast lets the gallery index the new file.
                            activity.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + file!!.path)
                                )
                            )
                        }

                        override fun onCheckerDownloadFail() {
                            ToastUtils.showShortToastSafe(activity, "下载失败")
                            dialog.dismiss()
                        }
                    })
            }
        })
        //收藏
        dialog.window!!.findViewById<LinearLayout>(R.id.collect)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.friends_collect(activity, pos, list1[pos].qz_id.toString(), true)
                    dialog.dismiss()
                }
            })
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Both are assigned only in showprogress.
     */
    private lateinit var progressView: ProgressView
    private lateinit var tv_progress: TextView
    fun showprogress(number: Int) {
        dialog.window!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The progress view cannot be dismissed by an outside tap while the download runs.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_progress)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        progressView = dialog.window!!.findViewById(R.id.progress)
        progressView.update(number)
        tv_progress = dialog.window!!.findViewById(R.id.tv_progress)
        tv_progress.text = number.toString() + "/100"
    }

    private fun sharePlatform(pos: Int, name: String) {
        // The sheet is closed first, and the share is reported to the server with ispop false
        // before the platform share starts.
        dialog.dismiss()

        presenter.friends_share(activity, pos, list1[pos].qz_id.toString(), false)

        var share = Platform.ShareParams()
        share.shareType = Platform.SHARE_WEBPAGE
        // The image URL is set only when StringUtils.isSpace returns false for the photo.
        if (!StringUtils.isSpace(list1[pos].photo)) {
            share.imageUrl = list1[pos].photo
        }
        // Fields are filled per platform: the two Wechat targets get title and url, SinaWeibo gets
        // title and url joined into one text, and QQ and QZone get title and titleUrl. Any other
        // name gets only the image.
        if (name == WechatMoments.NAME || name == Wechat.NAME) {
            share.title = list1[pos].title
            share.url = list1[pos].url
        } else if (name == SinaWeibo.NAME) {
            share.text = list1[pos].title + list1[pos].url
        } else if (name == QQ.NAME || name == QZone.NAME) {
            share.setTitle(list1[pos].title)
            share.setTitleUrl(list1[pos].url)
        }
        var platform = ShareSDK.getPlatform(name)
        // All three callbacks are empty, so the share outcome is not shown to the user.
        platform.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            }

            override fun onCancel(platform: Platform?, i: Int) {
            }
        })
        platform.share(share)

    }


    /**
     * Cursor string taken from the last list response's text and sent with the next page request;
     * data clears it whenever page is 1.
     */
    private var history = ""
    private fun data(ispop: Boolean) {
        if (page == 1) history = ""
        presenter.friends(activity, type, history, page.toString(), ispop)
    }

    fun data1(ispop: Boolean) {
        if (!is_request) {
            presenter.friends(activity, type, history, page.toString(), ispop)
            is_request = true
        }
    }

    /**
     * Dispatches on the response's type string; the non-list branches act on one row, located by
     * data.pos.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // A page-1 response replaces the feed: views are removed, playback is paused and the
            // list is emptied. videoPos becomes 0, so a later onPageSelected(0) returns early and
            // row 0 is started by onInitComplete.
            if (data.page == "1") {
                videoPos = 0
                recycler.removeAllViews()
                GSYVideoManager.onPause()
                list1.clear()
                adapter.notifyDataSetChanged()
            }
            // For example, with 10 rows held and 10 more received, pos is 10 and list1 grows to
            // 20, and the adapter is told that new rows start at 10.
            pos = list1.size
            list1.addAll(data.friendList!!)
            if (list1.isEmpty()) empty.visibility = View.VISIBLE else empty.visibility = View.GONE
            adapter.notifyDataSetChanged(list1, pos)
            // Stored so the next page request continues from this response.
            history = data.text.toString()
            refreshThree.isRefreshing = false
        } else if (data.type == "点赞") {
            // data.pos is the adapter index that was passed to the presenter call. The row is
            // found among laid-out views; once the user has paged away it is gone, and only
            // list1 is updated, which the adapter binds when the row comes back.
            var parent = recycler.layoutManager!!.findViewByPosition(data.pos!!)
            val iv = parent?.findViewById<ImageView>(R.id.iv_zan)
            val tv = parent?.findViewById<TextView>(R.id.tv_zan)
            // Toggles is_dz: "0" becomes "1" with the zan01 icon, and any other value becomes "0"
            // with zan02.
            if (list1[data.pos!!].is_dz == "0") {
                list1[data.pos!!].is_dz = "1"
                iv?.setImageResource(R.drawable.zan01)
            } else {
                list1[data.pos!!].is_dz = "0"
                iv?.setImageResource(R.drawable.zan02)
            }
            // The count shown is taken from the response text, not computed locally.
            list1[data.pos!!].zan = data.text
            tv?.text = data.text
            ToastUtils.showShortToastSafe(activity, data.msg)
        } else if (data.type == "收藏") {
            ToastUtils.showShortToastSafe(activity, data.msg)
        } else if (data.type == "关注") {
            // This branch only sets is_gz to "1" and hides the button; the view calls are
            // null-safe in case the row is not laid out.
            val parent = recycler.layoutManager!!.findViewByPosition(data.pos!!)
            val iv = parent?.findViewById<ImageView>(R.id.gz)
            list1[data.pos!!].is_gz = "1"
            iv?.visibility = View.INVISIBLE
            ToastUtils.showShortToastSafe(activity, data.msg)
        } else if (data.type == "分享") {
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        // Failure path: the refresh spinner is stopped so it does not spin forever.
        refreshThree.isRefreshing = false
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onInitComplete() {
        // Starts the first row's video only when list1 has data and row 0 is laid out.
        if (!list1.isEmpty() && recycler.layoutManager!!.findViewByPosition(0) != null) {
            val parent = recycler.layoutManager!!.findViewByPosition(0)!!
            val videoPlayer = parent.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            videoPlayer.startPlayLogic()
        }
    }

    /**
     * The player of the page being left is released and its start button hidden, so only one video
     * plays at a time.
     */
    override fun onPageRelease(isNext: Boolean, position: Int) {
        if (!list1.isEmpty() && recycler.layoutManager!!.findViewByPosition(position) != null) {
            val parent = recycler.layoutManager!!.findViewByPosition(position)!!
            val videoPlayer = parent.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            videoPlayer.release()
            videoPlayer.getStartButton().setVisibility(View.INVISIBLE)

        }
    }

    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Returning early keeps a repeated callback for the same page from restarting its video.
        if (videoPos == position) {
            return
        }
        // The video starts only if the row is laid out. When isBottom is set, page is incremented
        // before data runs, so history is kept and the next page is appended.
        if (recycler.layoutManager!!.findViewByPosition(position) != null) {
            videoPos = position
            val parent = recycler.layoutManager!!.findViewByPosition(position)!!
            val videoPlayer = parent.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            videoPlayer.startPlayLogic()
            if (isBottom) {
                page++
                data(false)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses only after some video has started.
        if (videoPos != -1) {
            GSYVideoManager.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (videoPos != -1) {
            // When Httputils.videoState is false, the shared player resumes where it stopped. When
            // it is true, the current row's player restarts and the flag is cleared.
            if (!Httputils.videoState) {
                GSYVideoManager.onResume(false)
            } else {
                val parent = recycler.layoutManager!!.findViewByPosition(videoPos)!!
                val videoPlayer = parent.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
                videoPlayer.startPlayLogic()
                Httputils.videoState = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == 666) {
            // Without a "pos" extra, row 0 is used; the comment count in tv_pl is set from the
            // "num" extra.
            val parent = recycler.layoutManager!!.findViewByPosition(data!!.getIntExtra("pos", 0))!!
            val tv = parent.findViewById<TextView>(R.id.tv_pl)
            tv.text = data.getStringExtra("num")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player the manager holds when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
