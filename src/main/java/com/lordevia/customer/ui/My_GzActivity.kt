/*
 * Shows the followed technicians in a two-column grid and loads them page by page through
 * Presenter.my_gz, with results coming back through the Views callbacks onSuccess and showToast.
 * The page field is the shared state. onCreate asks for page 1 with ispop true, pull-to-refresh
 * resets it to 1, load-more raises it before asking, and a failed request above page 1 lowers it
 * again. onSuccess clears the list only when the response reports page "1", and an empty batch
 * ends loading. Tapping an item opens Technician_XqActivity with that item's js_id.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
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

/**
 * 关注页面
 */
class My_GzActivity : BaseActivity(),Views{


    /**
     * Set to this in onCreate before init and data run; it is the context for views and intents
     * and the tag whose OkGo requests onDestroy cancels.
     */
    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private lateinit var adapter: Technician_Adapter
    private var page = 1//页码
    /**
     * List size before the latest append, handed to the adapter as the start of the new rows; with
     * 10 items shown and 10 more arriving, pos is 10.
     */
    private var pos = 0

    /**
     * Rows in adapter order; the click handler indexes into it by position, so it must match what
     * the adapter shows.
     */
    private var list1: ArrayList<DataBean.Technician> = ArrayList()

    private val presenter = Presenter(this)

    private lateinit var loadMoreView: DefineLoadMoreView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title_10_5)
        ButterKnife.bind(this)
        activity = this
        init()
        data(true)
    }

    fun init() {
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        title.text = "关注的谜商"



        recycler.setLayoutManager(GridLayoutManager(activity, 2))
        loadMoreView = DefineLoadMoreView(activity)
        // The same DefineLoadMoreView is both footer and load-more view, so the onLoadFinish calls
        // in onSuccess change the visible footer.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {//快速点击问题
                    startActivity(Intent(activity, Technician_XqActivity::class.java).putExtra("js_id", list1[position].js_id))
                }
            }
        }
        adapter = Technician_Adapter(activity, listener)
        recycler.adapter = adapter

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Going back to page 1 makes the reply report page "1", so onSuccess clears the
                // old rows instead of appending.
                page = 1
                data(false)
            }
        });

        recycler.setLoadMoreListener(object :SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Raised before the request is sent; showToast lowers it again if the request
                // fails.
                page++
                data(false)
            }
        });

    }

    private fun data(ispop: Boolean) {
        presenter.my_gz(activity,page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type=="列表"){
            // Uses the page number echoed in the response, not the local field.
            if (data.page=="1"){
                list1.clear()
            }
            pos = list1.size
            // The !! throws if the response has no technicianList.
            list1.addAll(data.technicianList!!)
            adapter.notifyDataSetChanged(list1,pos)
            // An empty batch means nothing is left. The footer gets onLoadFinish(true, false) when
            // even page 1 is empty, and (false, false) on later pages.
            if (data.technicianList!!.isEmpty()) {//最后一页
                recycler.loadMoreFinish(true, false)
                if (data.page=="1"){//首页也是最后一页
                    loadMoreView.onLoadFinish(true, false)
                }else{
                    loadMoreView.onLoadFinish(false, false)
                }
            } else{
                // A non-empty batch keeps load-more enabled for the next page.
                recycler.loadMoreFinish(false, true)
            }
            refresh.setRefreshing(false)
        }

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.setRefreshing(false)
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (page > 1) {
            page--
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops requests still in flight, so no callback reaches this finished activity.
        OkGo.getInstance().cancelTag(activity)
    }
}
