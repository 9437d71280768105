/*
 * Shows one technician's services in a two-column staggered list, loaded page by page through
 * Presenter and returned to onSuccess or showToast. onActivityCreated must set appActivity before
 * init and data run, because both use it. init wires the list, its footer and click routing, and
 * its load-more listener advances page and calls data. onSuccess merges each page into list1 and
 * tells the adapter where the new rows start; showToast gives a page back when page is above 1.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Technician_Serve_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Technician_Serve : Fragment(), Views {

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private var adapter: Technician_Serve_Adapter? = null
    private lateinit var appActivity: AppCompatActivity

    /**
     * One-based page number, sent to the presenter as a string.
     */
    private var page = 1
    /**
     * All rows loaded so far; click handling indexes into it by adapter position, so it must match
     * what the adapter shows.
     */
    private var list1 = ArrayList<DataBean.Serve>()
    private val presenter = Presenter(this)
    /**
     * List size before the latest append, handed to the adapter as the first new row.
     */
    private var pos = 0
    private var loadMoreView: DefineLoadMoreView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewContent: View = inflater.inflate(R.layout.recycler01_10_5, null, false)
        ButterKnife.bind(this, viewContent)
        return viewContent
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws if the host is not an AppCompatActivity.
        appActivity = activity as AppCompatActivity
        init()
        data()
    }


    fun init() {
        recycler.setBackgroundResource(R.color.backgroup)

        recycler.setHasFixedSize(true)
        recycler.itemAnimator = null
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not close column gaps by itself, so the scroll
        // listener below reassigns spans.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = manager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动停止且某列首个完全可见项为1时，重新分配列
                val firstItemPosition = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(firstItemPosition)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItemPosition[0] == 1 || firstItemPosition[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        loadMoreView = DefineLoadMoreView(appActivity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = Technician_Serve_Adapter(appActivity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A tap is handled only when isFastClick returns true.
                if (ClickUtils.isFastClick())
                    // Rows of type "1" open Seckill_XqActivity; every other type opens
                    // Serve_XqActivity.
                    if (list1[position].type == "1") {
                        // Started from the host activity, whose onActivityResult answers request
                        // code 666. The tapped position travels with it.
                        appActivity.startActivityForResult(Intent(appActivity, Seckill_XqActivity::class.java)
                                .putExtra("pos", position)
                                .putExtra("fw_id", list1[position].fw_id), 666)
                    } else {
                        startActivity(Intent(appActivity, Serve_XqActivity::class.java)
                                .putExtra("fw_id", list1[position].fw_id))
                    }
            }
        })
        recycler.adapter = adapter
        recycler.setLoadMoreListener {
            // The page is advanced before the request, so a first load-more asks for page 2.
            page += 1
            data()
        }
    }

    fun data() {
        // The !! throws if the host intent has no js_id.
        val js_id = appActivity.intent.getStringExtra("js_id")!!
        presenter.technician_serve(appActivity, js_id, page.toString(), false)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // A page-1 response replaces the rows, so a reload does not duplicate them.
            if (data.page == "1") {
                list1.clear()
            }
            // Example: 10 rows shown and 10 arrive, so pos is 10, list1 grows to 20 and the
            // adapter is told new rows start at 10.
            pos = list1.size
            list1.addAll(data.serveList!!)//拼接recyclerview填充的数据
            adapter!!.notifyDataSetChanged(list1, pos)
            // An empty page stops loading more; the footer gets true as its first argument only
            // when page 1 itself was empty.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView!!.onLoadFinish(true, false)
                } else {
                    loadMoreView!!.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page leaves loading more enabled for the next scroll.
                recycler.loadMoreFinish(false, true)
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(appActivity, msg)
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (page > 1) {
            // Example: loading page 3 fails, so page drops to 2 and the next load-more asks for 3
            // again; page 1 is never lowered.
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }
}
