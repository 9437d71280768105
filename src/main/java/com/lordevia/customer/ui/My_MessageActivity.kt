/*
 * Lists the user's messages with pull-to-refresh and load-more, all fed by presenter.my_message
 * using the page counter. Replies of type "列表" arrive in onSuccess. There, page "1" replaces
 * list1, later pages append to it, and the footer state depends on whether the page came back
 * empty. The "清空" button calls my_message_clean: its "删除" reply reloads from page 1, and a failure
 * re-enables the button through showToast. Tapping a message marks it read locally before opening
 * its detail screen.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Message_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * 消息通知 页面: the user's messages, paged; "清空" deletes the read ones. A service-order message
 * (type "2") opens its order, any other message opens My_Help_XqActivity.
 */
class My_MessageActivity : BaseActivity(), Views {

    /**
     * The same instance as this. It serves as the Context and as the OkGo tag cancelled in
     * onDestroy.
     */
    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val add: TextView by bindView(R.id.add)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private lateinit var adapter: My_Message_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Raised by load-more, and reset to 1 by refresh and after clearing. data sends whatever value
     * it holds at that moment.
     */
    private var page = 1//页码
    /**
     * Mirrors what the adapter shows; item clicks index into it by position.
     */
    private var list1: ArrayList<DataBean.Message> = ArrayList()

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_message)
        ButterKnife.bind(this)
        activity = this
        init()
        // Only this first load passes true. Refresh and load-more pass false.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "消息通知"

        add.text = "清空"
        add.visibility = View.VISIBLE
        add.setOnClickListener {
            // Stays disabled until showToast("删除") or onSuccess reports back.
            if (list1.isNotEmpty()) {
                presenter.my_message_clean(activity, true)
                add.isEnabled = false
            }
        }

        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        // The same DefineLoadMoreView serves as both footer and load-more view, so its
        // onLoadFinish calls in onSuccess change what the footer shows.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = My_Message_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    val message = list1[position]
                    // An opened message counts as read, so its unread dot goes.
                    message.status = "1"
                    adapter.notifyItemChanged(position)
                    // A type1 "2" message with a blank cid falls to the else branch and opens
                    // My_Help_XqActivity instead.
                    if (message.type1 == "2" && !StringUtils.isSpace(message.cid)) {
                        // cid names the order; the message's own xid goes along as the order's xid.
                        startActivity(Intent(activity, Order_XqActivity::class.java)
                                .putExtra("order_id", message.cid)
                                .putExtra("xid", message.xid)
                                .putExtra("pos", position))
                    } else {
                        // The whole Message goes in as an extra, so DataBean.Message must be a
                        // type Intent.putExtra accepts.
                        startActivity(Intent(activity, My_Help_XqActivity::class.java)
                                .putExtra("message", message))
                    }
                }
            }
        })
        recycler.adapter = adapter

        refresh.setOnRefreshListener {
            // Resetting to 1 makes the reply replace the list in onSuccess instead of appending to
            // it.
            page = 1
            data(false)
        }
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // page is raised before the request, so a third load-more asks for page "4".
                page++
                data(false)
            }
        })
    }

    private fun data(ispop: Boolean) {
        // type "" asks for every kind of message.
        presenter.my_message(activity, "", page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // Page "1" replaces the list; later pages are appended.
            if (data.page == "1") {
                list1.clear()
            }
            list1.addAll(data.messageList!!)
            adapter.notifyDataSetChanged(list1)
            // An empty page ends load-more; an empty first page shows the "no data" footer.
            if (data.messageList!!.isEmpty()) {
                // For example, if page 2 comes back with no items, load-more stops and
                // onLoadFinish(false, false) runs. If page 1 comes back empty, onLoadFinish(true,
                // false) runs instead.
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
            // Cleared on every list reply, whether it came from the first load, a refresh or a
            // load-more.
            refresh.isRefreshing = false
        } else if (data.type == "删除") {
            // The read messages are gone on the server, so the list is loaded again.
            ToastUtils.showShortToastSafe(activity, data.msg)
            add.isEnabled = true
            // Loading from page 1 replaces list1 with whatever the server still holds.
            page = 1
            data(false)
        }
    }

    /**
     * Failures of every request land here. Only a "删除" failure re-enables the clear button, but
     * the refresh spinner stops for all of them.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "删除") {
            add.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so no reply reaches destroyed views.
        OkGo.getInstance().cancelTag(activity)
    }
}
