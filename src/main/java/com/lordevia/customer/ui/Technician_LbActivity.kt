/*
 * Shows a two-column grid of technicians that can be filtered by category tabs and paged by
 * pull-to-refresh and load-more. onCreate wires the views, then asks the presenter for the
 * category list and for page 1 of the list with the starting cate_id. Both replies come back
 * through onSuccess, told apart by data.type, and failures come back through showToast. The fields
 * page and cate_id describe the current request and list1 holds every row loaded so far; each tab
 * change, refresh or load-more edits them before calling data().
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Technician_Adapter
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

class Technician_LbActivity : BaseActivity(), Views {

    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Technician_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Index in list1 where the latest page's rows begin, handed to the adapter together with the
     * full list.
     */
    private var pos: Int = 0
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val tablayout: TabLayout by bindView(R.id.tablayout)
    /**
     * Tab i shows tabList[i], and selecting it reads tabList[i].cate_id, so the two must be built
     * in the same order.
     */
    private var tabList: ArrayList<DataBean.Cate> = ArrayList()
    private var cate: DataBean.Cate = DataBean.Cate()
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private var page = 1
    /**
     * Accumulates all loaded pages for the current category; item clicks index into it, so it must
     * stay in step with what the adapter shows.
     */
    private var list1: ArrayList<DataBean.Technician> = ArrayList()
    private var cate_id: String = ""
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.technician_lb)
        ButterKnife.bind(this)
        activity = this
        init()

        tab(false)
        data(true)
    }

    fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        title.text = "店铺推荐"

        recycler.setLayoutManager(GridLayoutManager(activity, 2))
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = Technician_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when isFastClick returns true, and it receives the
                // js_id of the row at the same position in list1.
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(
                            activity,
                            Technician_XqActivity::class.java
                        ).putExtra("js_id", list1[position].js_id)
                    )
                }
            }

        })
        recycler.setAdapter(adapter)
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh restarts at page 1 for the current cate_id, so the reply with page "1"
                // replaces list1 rather than appending to it.
                page = 1
                data(false)
            }
        })
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                ++page
                data(false)
            }
        })
    }

    private fun tab(ispop: Boolean) {
        presenter.technician_type(activity, ispop)
    }

    private fun data(ispop: Boolean) {
        presenter.technician_lb(activity, cate_id, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // The category reply builds the tabs: an entry named "全部" with an empty cate_id goes
        // first, the same cate_id the activity starts with, followed by the server's categories; a
        // missing cateList throws at the !!.
        if (data.type == "店铺分类") {
            cate.cate_id = ""
            cate.cate_name = "全部"
            tabList.add(cate)
            tabList.addAll(data.cateList!!)
            initTab()
        } else if (data.type == "列表") {
            if (data.page == "1") {
                list1.clear()
            }
            // Example: with 10 rows shown and page 2 returning 10, pos is 10 and list1 grows to
            // 20, so the adapter gets the whole list plus where the new rows start.
            pos = list1.size
            list1.addAll(data.technicianList!!)
            adapter.notifyDataSetChanged(list1, pos)
            // An empty page ends load-more; the footer is told whether it was the first page,
            // meaning no rows at all, or a later page after others.
            if (data.technicianList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page keeps load-more on, so reaching the end again asks for the next
                // page even if this one was short.
                recycler.loadMoreFinish(false, true)
            }
            refresh.isRefreshing = false
        }
    }

    fun initTab() {
        if (tabList.isNotEmpty()) {
            var i = 0
            val size = tabList.size
            while (i < size) {
                val tab: TabLayout.Tab = tablayout.newTab()
                tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_type, null)
                val tv = tab.customView!!.findViewById<TextView>(R.id.title_tv)
                tv.text = tabList[i].cate_name
                // The listener is attached only after all tabs are added, so the first tab's
                // initial selection raises no callback and its label is marked selected here
                // instead.
                if (i == 0) {
                    tv.isSelected = true
                }
                tablayout.addTab(tab)
                i++
            }
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view = tab.customView!!
                    val tv = view.findViewById<TextView>(R.id.title_tv)
                    tv.isSelected = true
                    cate_id = "${tabList[tab.position].cate_id}"
                    // Changing category drops the old category's pending requests and restarts at
                    // page 1, so the next list response clears the old rows.
                    page = 1
                    OkGo.getInstance().cancelTag(activity)
                    data(true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val view = tab.customView!!
                    val tv = view.findViewById<TextView>(R.id.title_tv)
                    tv.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing = false
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (type == "列表" && page > 1) {
            --page
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
