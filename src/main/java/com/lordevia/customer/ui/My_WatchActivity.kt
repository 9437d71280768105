/*
 * Shows a paged, pull-to-refresh list of previously viewed services and lets the user clear it.
 * onCreate wires the views in init, then requests page 1 through the Presenter. The Presenter
 * reports back through the Views callbacks: onSuccess branches on data.type to either merge a page
 * into list1 or empty it, and showToast handles error messages. list1, page and pos are shared
 * between the refresh, load-more and clear paths, and list1 also backs item clicks.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Collect_Adapter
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

class My_WatchActivity : BaseActivity(),Views {
    private lateinit var activity:AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val add:TextView by bindView(R.id.add)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private lateinit var adapter:My_Collect_Adapter
    private lateinit var loadMoreView:DefineLoadMoreView
    /**
     * Page sent to the presenter as a string; refresh resets it to 1 and load-more increments it
     * before each request.
     */
    private var page = 1
    /**
     * Size of list1 before the latest change, passed with the list so the adapter knows where new
     * rows start.
     */
    private var pos = 0
    private var list1= arrayListOf<DataBean.Serve>()
    private val presenter=Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        activity=this@My_WatchActivity
        init()
        data(true)
    }

    fun init(){
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        titleView.text="浏览足迹"

        add.text="清空"
        add.visibility=View.VISIBLE
        add.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A clear request is only sent when there is something to clear, and the button
                // stays disabled until a "清空" result or message re-enables it.
                if (!list1.isNullOrEmpty()){
                    presenter.my_watch_clean(activity,false)
                    add.isEnabled=false
                }
            }
        })

        recycler.layoutManager=LinearLayoutManager(activity)

        loadMoreView= DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        adapter=My_Collect_Adapter(activity,object : OnItemClickListener{
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()){
                    // Item positions index straight into list1, so list1 must match what the
                    // adapter shows.
                    startActivity(Intent(activity,Serve_XqActivity::class.java).putExtra("fw_id",list1[position].fw_id))
                }
            }
        })
        recycler.adapter=adapter

        refresh.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                page = 1
                data(false)
            }
        })

        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener{
            override fun onLoadMore() {
                // The increment happens before the request, so after page 2 has loaded the next
                // scroll asks for "3".
                page++
                data(false)
            }
        })
    }

    private fun data(ispop:Boolean){
        presenter.my_watch(activity,page.toString(),ispop)
    }


    override fun showToast(type: String, msg: String) {
        // Only clear messages re-enable the button, while every message stops the refresh spinner.
        if (type=="清空"){
            add.isEnabled=true
        }
        ToastUtils.showShortToastSafe(activity,msg)
        refresh.isRefreshing=false
    }

    override fun onSuccess(data: DataBean) {
        if (data.type=="列表"){
            // Page "1" replaces the list, and later pages append. For example, with 10 rows and a
            // page 2 of 10, pos becomes 10 and list1 holds 20.
            if (data.page=="1"){
                list1.clear()
            }
            pos=list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1,pos)

            // An empty page marks the end of data; the footer is told differently whether the
            // first page or a later one came back empty.
            if (data.serveList!!.isNullOrEmpty()){
                recycler.loadMoreFinish(true,false)
                if (data.page=="1"){
                    loadMoreView.onLoadFinish(true,false)
                }else{
                    loadMoreView.onLoadFinish(false,false)
                }
            }else{
                recycler.loadMoreFinish(false,true)
            }
            refresh.isRefreshing=false
        }else if (data.type=="清空"){
            // After a clear, pos is 0 and load-more is closed, as if an empty first page had
            // arrived.
            list1.clear()
            pos=list1.size
            adapter.notifyDataSetChanged(list1,pos)
            recycler.loadMoreFinish(true,false)
            loadMoreView.onLoadFinish(true,false)

            ToastUtils.showShortToastSafe(activity,data.msg)
            add.isEnabled=true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity, so their callbacks do not touch
        // views that are gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
