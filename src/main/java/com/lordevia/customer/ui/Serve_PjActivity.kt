/*
 * Shows a paged list of DataBean.Pj items for the id passed in the "fw_id" intent extra, with
 * pull-to-refresh and load-more. onCreate binds the views, init wires the adapter and both
 * gestures, and data asks the Presenter for the current page. Results come back through the Views
 * callbacks: onSuccess merges the page into list1 and updates the footer, while showToast reports
 * an error and stops the refresh spinner. The page, list1 and pos fields are shared between the
 * gestures and these callbacks.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Pl_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Serve_PjActivity : BaseActivity(), Views {

    /**
     * Index in list1 where the newest page's items start, handed to the adapter together with the
     * whole list.
     */
    private var pos: Int = 0

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val view: View by bindView(R.id.view)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    /**
     * One-based page for the next request: refresh resets it to 1, load-more raises it, and a
     * failed load-more lowers it again in showToast.
     */
    private var page: Int = 1
    /**
     * Holds every item loaded so far across pages; it is cleared only when a response for page "1"
     * arrives.
     */
    private var list1: ArrayList<DataBean.Pj> = arrayListOf()

    /**
     * The presenter is given this activity as its Views, so its answers arrive in onSuccess and
     * showToast.
     */
    private val presenter: Presenter = Presenter(this)
    private lateinit var adapter: Pl_Adapter

    private lateinit var loadMoreView: DefineLoadMoreView

    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        // This must be set before init, because init, data, the callbacks and onDestroy all use it
        // as the context or tag.
        activity = this
        init()
        // The first load is the only call that passes true; refresh and load-more pass false.
        data(true)
    }

    fun init() {
        back.setOnClickListener { finish() }

        title.text = "评论列表"
        view.visibility = View.VISIBLE

        recycler.setBackgroundResource(R.color.white)
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {

            }
        }
        adapter = Pl_Adapter(activity, listener)
        recycler.adapter = adapter

        // Resetting to 1 makes the reply carry page "1", so onSuccess clears list1 before adding
        // the fresh items.
        refresh.setOnRefreshListener { page = 1;data(false) }

        recycler.setLoadMoreListener {
            page += 1
            data(false)
        }
    }

    private fun data(ispop: Boolean) {
        presenter.serve_pl(activity, intent.getStringExtra("fw_id"), page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Replies with any other type tag are ignored, and in that case the refresh spinner is not
        // stopped here.
        if (data.type.equals("列表")) {
            if (data.page.equals("1")) {
                list1.clear()
            }
            // For example, with 20 items already shown and a page of 10 arriving, pos becomes 20
            // and list1 grows to 30.
            pos = list1.size
            list1.addAll(data.pjList!!)
            adapter.notifyDataSetChanged(list1,pos)

            // An empty page ends load-more, and the footer gets true as its first argument only
            // when page 1 itself came back empty.
            if (data.pjList!!.isEmpty()){
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1"))
                    loadMoreView.onLoadFinish(true, false)
                else
                    loadMoreView.onLoadFinish(false, false)
            }else{
                recycler.loadMoreFinish(false, true)
            }

            refresh.isRefreshing = false
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)

        refresh.isRefreshing = false
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
