/*
 * Shows a paged list of flash-sale items, split into time-slot tabs. onCreate binds views and
 * wires the tab, refresh, load-more and item-click listeners, then asks Presenter for page 1.
 * Results come back through the Views callbacks onSuccess and showToast. These share page, type,
 * pos, tabList and list1 as state. Tabs are built from the time list of the first page-1 response
 * that arrives while none exist, and selecting a new tab resets paging and fetches again.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Seckill_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class SeckillActivity : BaseActivity(), Views {

    //秒杀
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Seckill_Adapter //商品列表适配器
    private lateinit var loadMoreView: DefineLoadMoreView //加载更多

    /**
     * Index of the selected tab; starts at 0, and tab() may move it to the running slot before
     * selecting, so that first selection matches pos and does not send a second request.
     */
    private var pos = 0
    /**
     * Index in list1 where the latest page's rows begin; set in onSuccess just before appending.
     */
    private var startPos = 0

    private val llLayout by bindView<LinearLayout>(R.id.ll_layout)//布局
    private val back by bindView<ImageView>(R.id.back) //返回
    private val title by bindView<TextView>(R.id.title) //标题
    private val tablayout by bindView<TabLayout>(R.id.tablayout) //tablayout

    private var tabList = arrayListOf<DataBean.Time>(); //时间列表

    //秒杀商品列表
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler)
    private val refresh by bindView<SwipeRefreshLayout>(R.id.refresh)

    private var page = 1 //分页
    /**
     * Tab filter sent with each request; stays empty until a tab at a position other than pos is
     * selected.
     */
    private var type = ""

    private var list1 = arrayListOf<DataBean.Serve>() //秒杀商品列表

    private val presenter = Presenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.seckill)
        ButterKnife.bind(this)
        activity = this
        init()
        // First load passes true; pull-to-refresh and load-more pass false. The flag goes to
        // Presenter.seckill unchanged.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }

        title.text = "秒杀列表"

        //tablayout
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The custom view is set in tab(), so every tab added there has one for these
                // lookups.
                tab.customView!!.findViewById<View>(R.id.ll_seckill).isSelected = true
                tab.customView!!.findViewById<View>(R.id.time_tv).isSelected = true
                tab.customView!!.findViewById<View>(R.id.state_tv).isSelected = true

                // Switching tabs changes the type filter and restarts from page 1, dropping the old
                // tab's pending requests. Reselecting the current position does nothing.
                if (tab.position != pos) {
                    pos = tab.position
                    type = tabList[pos].type.toString()
                    page = 1
                    OkGo.getInstance().cancelTag(activity)
                    data(true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<View>(R.id.ll_seckill).isSelected = false
                tab.customView!!.findViewById<View>(R.id.time_tv).isSelected = false
                tab.customView!!.findViewById<View>(R.id.state_tv).isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        //商品列表
        recycler.layoutManager = LinearLayoutManager(activity)
        //加载更多
        loadMoreView = DefineLoadMoreView(activity);
        //添加底部的加载更多View
        recycler.addFooterView(loadMoreView);
        recycler.setLoadMoreView(loadMoreView);
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Request code 666 and the row position are what onActivityResult needs to remove
                // the row afterwards.
                if (ClickUtils.isFastClick()) {
                    startActivityForResult(Intent(activity, Seckill_XqActivity::class.java)
                            .putExtra("pos", position)
                            .putExtra("fw_id", list1[position].fw_id), 666)
                }
            }
        }
        adapter = Seckill_Adapter(activity, listener)
        recycler.adapter = adapter

        //刷新
        refresh.setOnRefreshListener {
            // Page 1 makes onSuccess clear list1 before the new rows are added, instead of
            // appending to them.
            page = 1
            data(false)
        }

        //加载更多
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Advanced before the request; showToast steps it back if the request fails.
                page++
                data(false)
            }
        })

    }

    fun data(ispop: Boolean) {
        // Sends the tab filter, this screen's "type" intent extra and the page number as a string.
        presenter.seckill(activity, type, intent.getStringExtra("type"), page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Only responses tagged with this type are handled; any other response is ignored.
        if (data.type == "秒杀") {
            if (data.page == "1") {
                list1.clear()
                if (tabList.isEmpty()) {
                    tabList = data.timeList!!
                    tab()
                }
            }

            // The start index of the newly appended rows goes to the adapter. For example, with 20
            // rows shown and 10 returned, startPos is 20.
            startPos = list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, startPos)

            // An empty page stops load-more. The footer is told whether the first page was empty
            // or later pages ran out.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }

            // The layout is shown once a response has been handled, and any refresh spinner stops.
            llLayout.visibility = View.VISIBLE
            refresh.isRefreshing = false
        }
    }

    //tablayout
    fun tab() {
        if (tabList.isNotEmpty()) {
            for (i in tabList.indices) {
                val tab = tablayout.newTab()
                tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_seckill_title, null)
                tab.customView!!.findViewById<TextView>(R.id.time_tv).text = tabList[i].time
                tab.customView!!.findViewById<TextView>(R.id.state_tv).text = tabList[i].ms_status
                // A slot whose status is "秒杀进行中" with a positive timestamp becomes the preselected
                // tab; if several match, the last one wins, and with none pos keeps its value.
                if (tabList[i].ms_status == "秒杀进行中" && tabList[i].ms_timestamp!! > 0) {
                    pos = i
                }
                // Added without selecting, so no listener fires while tabs are still being built.
                tablayout.addTab(tab, false)
            }
            // Selecting in a post runs after the tabs are laid out. It fires onTabSelected, which
            // marks the custom views as selected.
            tablayout.post {
                tablayout.getTabAt(pos)!!.select()
            }
        }

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing = false
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (page > 1) {
            page--
            recycler.loadMoreFinish(false, true)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == 666) {
            // The detail screen returns the row position it was opened with, which defaults to 0
            // if missing; list1 and the adapter drop that same index.
            list1.removeAt(data!!.getIntExtra("pos", 0))
            adapter.notifyItemRemoved(data.getIntExtra("pos", 0))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the OkGo requests tagged with this activity, the same tag cleared on tab
        // switches.
        OkGo.getInstance().cancelTag(activity)
    }

}
