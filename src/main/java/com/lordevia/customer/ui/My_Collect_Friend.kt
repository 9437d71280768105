/*
 * Shows a two-column, pageable list of collected friend entries and lets the user remove one after
 * confirming. Pull-to-refresh sets page to 1 and load-more increments it; both ask the presenter
 * for that page through data. The presenter answers through onSuccess and showToast. A "Club"
 * response fills or extends list1, while a "收藏" response removes the row at data.pos. Item clicks
 * pass through ClickUtils.isFastClick, then either open Friends_XqActivity or show a confirmation
 * dialog whose confirm button asks the presenter to drop the collection.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Friends_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_Collect_Friend : Fragment(), Views {
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler1)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh1)
    /**
     * The presenter gets this fragment as its Views, so its results come back through onSuccess
     * and showToast.
     */
    private val presenter: Presenter = Presenter(this)
    /**
     * Set in onActivityCreated before init runs; every later method reads it.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Friends_Adapter
    private var page = 1
    /**
     * Holds the adapter's rows; click positions and data.pos index into it.
     */
    private var list1 = ArrayList<DataBean.Friend>()
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Index where the newest page starts, passed to the adapter.
     */
    private var pos = 0
    private lateinit var dialog: AlertDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.recycler_refresh1, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must come before init, which uses activity throughout.
        activity = getActivity() as AppCompatActivity
        init()
    }

    fun init() {
        recycler.layoutManager = GridLayoutManager(activity, 2)
        loadMoreView = DefineLoadMoreView(activity)
        // The same view is both footer and load-more view, so the recycler's loadMoreFinish calls
        // and onLoadFinish update what the footer shows.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A click is handled only when isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    if (type == "点击") {
                        startActivity(
                            Intent(
                                activity, Friends_XqActivity::class.java
                            ).putExtra("type", "1").putExtra("pos", position)
                                .putExtra("qz_id", list1[position].qz_id)
                        )
                    } else if (type == "取消收藏") {
                        // qz_id is sent as a string; the dialog's confirm button carries it to the
                        // presenter.
                        delete(
                            position, list1[position].qz_id.toString(), "您确定要取消该条服务收藏？"
                        )
                    }
                }
            }
        }
        adapter = Friends_Adapter(activity, listener)
        recycler.adapter = adapter
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Page 1 makes onSuccess clear list1 before adding, so a refresh replaces the list
                // instead of appending to it.
                page = 1
                data(false)
            }
        })
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // For example, after page 3 has loaded, reaching the end requests page 4.
                page++
                data(false)
            }
        })
        // One dialog is created here and reused by each delete call.
        dialog = AlertDialog.Builder(activity).create()
    }

    fun data(ispop: Boolean) {
        //我的收藏友圈
        presenter.my_collect_friends(activity, page.toString(), ispop)
    }

    fun delete(pos: Int, qz_id: String, text: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content is set after show, so the dialog's own first-show layout setup cannot
        // replace it.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "取消收藏"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // The listeners are set again on each call, so confirm uses the latest pos and qz_id.
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // The reply arrives in onSuccess with type "收藏" and the row's pos.
            presenter.friends_collect(activity, pos, qz_id, true)
            dialog.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "Club") {
            if (data.page == "1") {
                list1.clear()
            }
            // For example, with 10 rows already shown and a page of 10 arriving, pos is 10.
            pos = list1.size
            list1.addAll(data.friendList!!)
            adapter.notifyDataSetChanged(list1, pos)
            //数据完全加载完毕后，完成加载
            if (data.friendList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }

            refresh.isRefreshing = false

        } else if (data.type == "收藏") {
            // data.pos must still match the row's index in list1, or the wrong row is removed.
            list1.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        // The refresh spinner also stops when the request ends in a message instead of data.
        refresh.isRefreshing = false
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
