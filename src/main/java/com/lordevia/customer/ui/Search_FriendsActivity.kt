/*
 * Searches friend posts and shows the results as vertically paged video rows, with chips for
 * recommended terms and search history. onCreate wires the views and then asks the Presenter for
 * history. Results come back through onSuccess, which picks a branch by data.type: a list page,
 * history and recommendations, a cleared history, or a follow toggle. Submitting a query resets
 * page to 1, and reaching the bottom row asks for the next page. The layout manager's paging
 * callbacks start and release the GSY players, and videoPos tracks the playing row for onPause,
 * onResume and onActivityResult.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Search_Friends_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.OnViewPagerListener
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.tools.ViewPagerLayoutManager
import com.lordevia.customer.utils.Httputils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.FlowLayout
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotterknife.bindView

class Search_FriendsActivity : BaseActivity(), Views, OnViewPagerListener {
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Search_Friends_Adapter
    private var mLayoutManager: ViewPagerLayoutManager? = null
    /**
     * Index in list1 where the latest appended page starts; it is handed to the adapter so it
     * knows where the new rows begin.
     */
    private var pos = 0

    private val back: ImageView by bindView(R.id.back)
    private val search: SearchView by bindView(R.id.search)

    private val scrollHistory: NestedScrollView by bindView(R.id.scroll_history)
    private val flowRecom: FlowLayout by bindView(R.id.flow_recom)
    private var list_recom = ArrayList<String>()

    private val clean: TextView by bindView(R.id.clean)
    private val flowHistory: FlowLayout by bindView(R.id.flow_history)
    private val llHistory: LinearLayout by bindView(R.id.ll_history)
    private var list_history = ArrayList<String>()

    private val recycler: RecyclerView by bindView(R.id.recycler)
    /**
     * Page number sent with each search; onSuccess wipes list1 only when the response reports page
     * "1".
     */
    private var page = 1
    /**
     * Last submitted query, reused unchanged when later pages are requested.
     */
    private var name = ""
    private var list1 = ArrayList<DataBean.Friend>()
    /**
     * Stays -1 until the first list response sets it to 0, and onPause and onResume skip all
     * player work while it is -1.
     */
    private var videoPos = -1
    /**
     * The presenter is built with this activity as its Views, so results arrive in onSuccess and
     * failures in showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_serve)
        ButterKnife.bind(this)
        activity = this
        // 初始化数据
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                KeyboardUtils.hide(activity)
                finish()
            }
        })

        val hintText = SpannableString("搜索内容")
        // Colours the whole hint, from 0 to its length, with font3.
        hintText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.font3)),
                0,
                hintText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        search.queryHint = hintText
        // Clears the default backgrounds of the query field and the submit area.
        search.findViewById<View>(R.id.search_plate).setBackground(null)
        search.findViewById<View>(R.id.submit_area).setBackground(null)
        search.setIconifiedByDefault(false)
        search.isSubmitButtonEnabled = true

        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // 提交搜索查询时调用
            override fun onQueryTextSubmit(query: String): Boolean {
                name = query
                scrollHistory.visibility = View.GONE
                recycler.visibility = View.VISIBLE
                page = 1
                // A new query always asks with ispop true, while paging from onPageSelected passes
                // false.
                friends(true)
                return true
            }

            // 输入文本更改时调用。
            override fun onQueryTextChange(newText: String): Boolean {
                // Emptying the field returns to the history view, drops the results and pauses
                // playback; videoPos keeps its old value.
                if (newText.isEmpty()) {
                    scrollHistory.visibility = View.VISIBLE
                    recycler.visibility = View.GONE
                    list1.clear()
                    adapter.notifyDataSetChanged()
                    GSYVideoManager.onPause()
                }
                return true
            }
        })

        clean.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Uses the same "2" argument as the history request; the button stays disabled
                // until a clear result or a clear error turns it back on, which blocks repeat
                // taps.
                presenter.histroy_clean(activity, "2", false)
                clean.setEnabled(false)
            }
        })

        // The manager reports paging events to this activity through the listener set at the end
        // of init.
        mLayoutManager = ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL)
        recycler.setLayoutManager(mLayoutManager)
        adapter = Search_Friends_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The tap is handled only when isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    if (type == "点击") {
                        // Request code 666 is the one onActivityResult checks; the row's qz_id and
                        // position travel with the intent.
                        startActivityForResult(Intent(activity, Friends_XqActivity::class.java).putExtra("type", "2").putExtra("pos", position).putExtra("qz_id", list1.get(position).qz_id), 666)
                    } else if (type == "关注") {
                        // The row position goes with the request so the follow result can find the
                        // row again through data.pos.
                        presenter.technician_gz(activity, position, list1.get(position).js_id.toString(), true)
                    }
                }
            }
        })
        recycler.setAdapter(adapter)
        mLayoutManager!!.setOnViewPagerListener(this)
    }


    private fun data() {
        presenter.search_histroy(activity, "2", true)
    }

    private fun friends(ispop: Boolean) {
        presenter.search_friends(activity, name, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // A first page resets everything: playback restarts at row 0, old item views are
            // removed, and the list is emptied before new rows are added.
            if (data.page == "1") {
                videoPos = 0
                recycler.removeAllViews()
                GSYVideoManager.onPause()
                list1.clear()
                adapter.notifyDataSetChanged()
            }

            // Taken before addAll, so with 10 rows loaded and 10 more arriving, pos is 10 and the
            // adapter is told the new rows start at 10.
            pos = list1.size
            list1.addAll(data.friendList!!)
            adapter.notifyDataSetChanged(list1, pos)
            KeyboardUtils.hide(activity)
        } else if (data.type == "历史") {
            // The recommendation and history lists are replaced whole by the response, then
            // redrawn as chips.
            list_recom = data.recomList!!
            recom()
            list_history = data.historyList!!
            history()
        } else if (data.type == "清空") {
            // After a clear, the empty list makes history() hide the history section.
            ToastUtils.showShortToastSafe(activity, data.msg)
            list_history.clear()
            history()
            clean.setEnabled(true)
        } else if (data.type == "关注") {
            // Flips is_gz: "1" becomes "0", and any other value becomes "1".
            if (list1.get(data.pos!!).is_gz == "1") {
                list1.get(data.pos!!).is_gz = "0"
            } else {
                list1.get(data.pos!!).is_gz = "1"
            }
            adapter.notifyItemChanged(data.pos!!)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    /**
     * Adds one chip per history entry to flowHistory and does not remove chips already there; an
     * empty list only hides llHistory.
     */
    fun history() {
        if (list_history.isEmpty()) {
            llHistory.setVisibility(View.GONE)
        } else {
            for (i in 0..list_history.size - 1) {
                val item = LayoutInflater.from(activity).inflate(R.layout.item_flow_history, null)
                val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(8, 8, 8, 8)
                item.setLayoutParams(layoutParams)
                item.findViewById<TextView>(R.id.text).setText(list_history.get(i))
                item.findViewById<TextView>(R.id.text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Passing true submits the query, so tapping a chip runs the search
                        // through onQueryTextSubmit.
                        search.setQuery(list_history.get(i), true)
                    }
                })
                flowHistory.addView(item)
            }
        }
    }

    fun recom() {
        if (list_recom.isNotEmpty()) {
            for (i in 0..list_recom.size - 1) {
                val item = LayoutInflater.from(activity).inflate(R.layout.item_flow_recom, null)
                val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(8, 8, 8, 8)
                item.setLayoutParams(layoutParams)
                item.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        search.setQuery(list_recom.get(i),true)
                    }
                })
                // Only the first five recommendations, i from 0 to 4, show the hot icon.
                if(i<5){
                    item.findViewById<ImageView>(R.id.hot).setVisibility(View.VISIBLE)
                }else{
                    item.findViewById<ImageView>(R.id.hot).setVisibility(View.GONE)
                }
                item.findViewById<TextView>(R.id.text).setText(list_recom.get(i))
                flowRecom.addView(item)
            }
        }
    }

    /**
     * 初始化加载
     */
    override fun onInitComplete() {
        // 自动播放第一条
        if (list1.isNotEmpty() && recycler.layoutManager!!.findViewByPosition(0) != null) {
            // Starts row 0 only if it is laid out; setting videoState makes onDestroy release all
            // players.
            val player = recycler.layoutManager!!.findViewByPosition(0)!!.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            player.startPlayLogic()
            Httputils.videoState = true
        }
    }

    /**
     * 页面释放
     */
    override fun onPageRelease(isNext: Boolean, position: Int) {
        // 释放某个播放控件
        if (list1.isNotEmpty() && recycler.layoutManager!!.findViewByPosition(position) != null) {
            // Releases the player of the page being left and hides its start button.
            val player = recycler.layoutManager!!.findViewByPosition(position)!!.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            player.release()
            val cover = player.startButton
            cover.visibility = View.INVISIBLE
        }
    }

    /**
     * 滑动播放
     */
    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Selecting the row that is already playing does nothing; a new row starts playing, and if
        // it is the bottom row the next page is requested.
        if (videoPos != position && recycler.layoutManager!!.findViewByPosition(position) != null) {
            videoPos = position
            val player = recycler.layoutManager!!.findViewByPosition(position)!!.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)!!
            player.startPlayLogic()
            // 滑到底部滑入时
            if (isBottom) {
                page++
                friends(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Nothing is paused until a result list has been loaded.
        if (videoPos != -1) {
            GSYVideoManager.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (videoPos != -1) {
            // the item may not be laid out, e.g. after an empty result or a cleared query
            val player = recycler.layoutManager!!.findViewByPosition(videoPos)?.findViewById<StandardGSYVideoPlayer>(R.id.video_item_player)
            player?.startPlayLogic()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "清空") {
            clean.setEnabled(true)
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 666 brings result 666 with a "zan" count or 888 with a "share" count, written
        // into list1 and the row at videoPos.
        if (requestCode == 666 && resultCode == 666) {
            // Both updates assume data is non-null and that the videoPos row is still laid out,
            // since both are force-unwrapped.
            list1[videoPos].zan = data!!.getStringExtra("zan")
            recycler.layoutManager!!.findViewByPosition(videoPos)!!.findViewById<TextView>(R.id.tv_zan).setText(
                    data.getStringExtra("zan")
            )
        } else if (requestCode == 666 && resultCode == 888) {
            list1[videoPos].zf_num = data!!.getStringExtra("share")
            recycler.layoutManager!!.findViewByPosition(videoPos)!!.findViewById<TextView>(R.id.tv_share).setText(
                    data.getStringExtra("share")
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests registered under this activity as their tag.
        OkGo.getInstance().cancelTag(activity)
        // Releases all players only if onInitComplete started one.
        if (Httputils.videoState) GSYVideoManager.releaseAllVideos()
    }
}
