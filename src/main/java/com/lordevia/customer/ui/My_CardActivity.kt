/*
 * Shows the user's card items as a paged list, loading pages through Presenter.my_card and getting
 * results back through the Views callbacks onSuccess and showToast. The page field is shared
 * state: pull-to-refresh sets it to 1, load-more raises it, onSuccess clears the list when the
 * response says page "1" and appends otherwise, and showToast lowers it again when a later page
 * fails. Tapping an item opens its detail screen or its booking screen. A booking that returns
 * result 666 reloads the list from page 1. Requests still running are cancelled by tag when the
 * screen is destroyed.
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
import com.lordevia.customer.adapter.Card_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.bean.DataBean.Serve
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class My_CardActivity:BaseActivity(), Views{
    /**
     * Set to this in onCreate before init runs, because init and every request use it as their
     * context.
     */
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val view: View by bindView(R.id.view)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    /**
     * One-based page number, sent as a string. It is changed before each request, not after the
     * response.
     */
    private var page=1
    private var list1 = ArrayList<Serve>()
    private lateinit var adapter: Card_Adapter
    /**
     * Index in list1 where the most recent page begins; it is passed to the adapter with the full
     * list.
     */
    private var pos=0
    private val presenter=Presenter(this)
    private lateinit var loadMoreView: DefineLoadMoreView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        activity=this
        // init must run first because onSuccess uses adapter and loadMoreView, which are only
        // assigned there.
        init()
        // Only this first load and the reload after a booking pass true; refresh and load-more
        // pass false.
        data(true)
    }
    fun init(){
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        titleView.text="我的卡项"
        view.visibility=View.VISIBLE
        recycler.layoutManager=LinearLayoutManager(activity)
        loadMoreView= DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener=object :OnItemClickListener{
            override fun onItemClick(type: String, position: Int) {
                // Taps that fail the fast-click check are dropped without any action.
                if(ClickUtils.isFastClick()){
                    if(type=="点击"){
                        startActivity(Intent(activity,My_Card_XqActivity::class.java).putExtra("serve",list1[position]))
                    }else if(type=="去预约"){
                        // Booking opens only when is_open is "1" and sy_num parses to more than
                        // zero, so "3" opens the screen and "0" does nothing.
                        if(list1[position].is_open=="1"){
                            if(list1[position].sy_num!!.toInt()>0){
                                // Request code 666 is matched in onActivityResult; pos and
                                // card_order_id tell the booking screen which card it is for.
                                startActivityForResult(Intent(activity,My_Card_AppointActivity::class.java)
                                    .putExtra("pos",position)
                                    .putExtra("card_order_id",list1[position].card_order_id),666)
                            }
                        }
                    }
                }


            }

        }
        adapter= Card_Adapter(activity,listener)
        recycler.adapter=adapter
        refresh.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes the response carry page "1", which clears the old list in
                // onSuccess.
                page=1
                data(false)
            }

        })
        recycler.setLoadMoreListener (object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                page++
                data(false)
            }

        })
    }
    private fun data(ispop: Boolean){
        presenter.my_card(activity,page.toString(),ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Only responses of type 列表 are handled; any other type leaves the list and the refresh
        // spinner unchanged.
        if(data.type=="列表"){
            // The response's own page value, not the local counter, decides whether the old items
            // are dropped.
            if(data.page=="1"){
                list1.clear()
            }
            // With 10 items already shown and 10 more arriving, pos becomes 10 and list1 grows to
            // 20.
            pos=list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1,pos)
            // An empty page ends load-more, and the footer is told whether the whole list is empty
            // (page 1) or just has no further pages.
            if(data.serveList!!.isEmpty()){
                recycler.loadMoreFinish(true,false)
                if(data.page=="1"){
                    loadMoreView.onLoadFinish(true,false)
                }else{
                    loadMoreView.onLoadFinish(false,false)
                }
            }else{
                // A page with items keeps load-more enabled for the next scroll.
                recycler.loadMoreFinish(false,true)
            }

            refresh.isRefreshing=false
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
        refresh.isRefreshing=false
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if(page>1){
            page--
            recycler.loadMoreFinish(false,true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 666; any other result leaves the list
        // as it is.
        if(requestCode==666&&resultCode==666){
            page=1
            data(true)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }
}
