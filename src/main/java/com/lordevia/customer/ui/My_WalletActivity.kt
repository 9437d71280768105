/*
 * Shows a wallet screen. On creation it binds views, wires listeners and requests page 1 through
 * the presenter, and results come back through the Views callbacks onSuccess and showToast. The
 * page field is shared state: pull-to-refresh resets it to 1, load-more increments it, and each
 * request sends its current value. onSuccess replaces the header and list on page "1", appends
 * otherwise, and then sets the footer's end-of-data state. Returning from the recharge screen with
 * code 666 reloads from page 1, and onDestroy cancels requests tagged with this activity.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Bill_Adapter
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

class My_WalletActivity : BaseActivity(), Views {

    private val llLayout by bindView<LinearLayout>(R.id.ll_layout)
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val account by bindView<TextView>(R.id.account)
    private val recharge by bindView<TextView>(R.id.recharge)
    private val prices by bindView<TextView>(R.id.prices)
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler)
    private val refresh by bindView<SwipeRefreshLayout>(R.id.refresh)
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: My_Bill_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Next page to request; it is only ever reset to 1 or incremented.
     */
    private var page = 1
    /**
     * Bills accumulated across pages; after each response the adapter is refreshed with this whole
     * list.
     */
    private var list1 = arrayListOf<DataBean.Bill>()
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_wallet)
        ButterKnife.bind(this)
        // Kept so listeners can use this activity as context and so onDestroy can cancel requests
        // by this tag.
        activity = this
        init()
        // True is passed on the first load and after a recharge result; refresh and load-more pass
        // false.
        data(true)
    }

    fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "钱包主页"
        recharge.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Sends the balance and account text currently on screen; request code 666 is
                // matched in onActivityResult.
                startActivityForResult(Intent(activity, My_RechargeActivity::class.java).putExtra("prices", prices.text.toString().trim()).putExtra("account", account.text.toString().trim()), 666)
            }
        }

        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)// 添加为Footer。
        recycler.setLoadMoreView(loadMoreView) // 设置LoadMoreView更改样式。

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
            }
        }

        adapter = My_Bill_Adapter(activity, listener)
        recycler.adapter = adapter

        // 下拉刷新。
        refresh.setOnRefreshListener {
            page = 1
            data(false)
        }

        // 加载更多。
        recycler.setLoadMoreListener {
            page += 1
            data(false)
        }
    }

    private fun data(ispop: Boolean) {
        // The page goes out as a string, e.g. after two load-more calls page 3 is sent as "3".
        presenter.my_wallet(activity, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Only responses whose type equals this string are handled; any other type leaves the
        // refresh spinner running.
        if (data.type == "钱包") {
            if (data.page == "1") {
                account.text = "账号：" + data.mobile
                prices.text = data.mb
                list1.clear()
            }
            // On page 1 this runs after the clear above, so a reload replaces the list instead of
            // duplicating it.
            list1.addAll(data.billList!!)
            adapter.notifyDataSetChanged(list1)

            // An empty page means there is no more data; on page 1 the footer also gets the
            // empty-list flag.
            if (data.billList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1")
                    loadMoreView.onLoadFinish(true, false)
                else
                    loadMoreView.onLoadFinish(false, false)
            } else {
                recycler.loadMoreFinish(false, true)
            }
            llLayout.visibility = View.VISIBLE
            refresh.isRefreshing = false
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // Stops the spinner on messages too, so a failed refresh doesn't keep spinning.
        refresh.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 666.
        if (requestCode == 666 && resultCode == 666) {
            page = 1
            data(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }
}
