/*
 * Shows the order list split into category tabs and loads it page by page through Presenter, which
 * replies through onSuccess or showToast because this activity implements Views. init builds the
 * tabs from DataUtils.setOrder, wires pull-to-refresh and load-more, and selects the tab named by
 * the "pos" extra. The tab index pos, page and list1 are the state that every request and reply
 * shares. Tapping an item opens one of two detail screens for a result, and a matching result
 * removes that row locally. Pending requests are cancelled when the activity is destroyed.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Order_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.DataUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.ArrayList

import kotterknife.bindView

class My_OrderActivity : BaseActivity(),Views {
    private lateinit var activity: AppCompatActivity
    private val rlBack: RelativeLayout by bindView(R.id.rl_back)
    private val back: ImageView by bindView(R.id.back)
    private val titleView:TextView by bindView(R.id.title)
    /**
     * Index into tabList of the current tab; its cate_id is sent with every request.
     */
    private var pos = 0
    private val tablayout:TabLayout by bindView(R.id.tablayout)
    private var tabList = ArrayList<DataBean.Cate>()

    private lateinit var adapter: Order_Adapter

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Page numbers start at 1; they reset to 1 on a tab change or refresh and go up by one for
     * each load-more.
     */
    private var page=1
    /**
     * Holds orders from every page loaded so far, so its positions match adapter rows and are the
     * positions handed to the detail screens.
     */
    private var list1 = ArrayList<DataBean.Order>()
    private val presenter=Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_order)
        ButterKnife.bind(this)
        activity=this
        init()
        // First load for the tab from the "pos" extra, which happens before that tab is selected
        // in the UI.
        data(true)
    }
    private fun init() {
        rlBack.setBackgroundResource(R.color.red)
        back.setImageResource(R.drawable.back_white)
        titleView.setTextColor(ContextCompat.getColor(activity,R.color.white))
        back.setOnClickListener {
            finish()
        }
        titleView.text="订单处理"

        tabList= DataUtils.setOrder()
        pos = intent.getIntExtra("pos",0)
        if (tabList.isNotEmpty()){
            for (i in tabList.indices){
                val tab = tablayout.newTab()
                // Each tab gets its own inflated view, and its "view" child is shown only while
                // that tab is selected.
                tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_title1, null)
                tab.customView!!.findViewById<TextView>(R.id.title_tv).text = tabList[i].cate_name
                val view= tab.customView!!.findViewById<View>(R.id.view)
                view.visibility=View.INVISIBLE
                // Passing false selects no tab here; the posted block at the end of init selects
                // one after the listener is attached.
                tablayout.addTab(tab,false)
            }
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView!!.findViewById<View>(R.id.view).visibility=View.INVISIBLE
                }
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView!!.findViewById<View>(R.id.view).visibility=View.VISIBLE
                    // This guard stops a second request when the posted selection lands on the tab
                    // already loaded in onCreate, e.g. extra pos 2 loads tab 2, then selecting tab
                    // 2 does not reload.
                    if (tab.position!=pos){
                        pos=tab.position
                        page=1
                        data(true)
                    }
                }
            })

        }


        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener= object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                when {
                    ClickUtils.isFastClick()->// 防止重复点击
                        when {
                            // Type "2" orders open the card detail screen and all others open the
                            // general one; both use request code 666 and pass the list position so
                            // the result can name the row.
                            list1[position].type =="2"->//刷卡
                                startActivityForResult(Intent(activity,Order_Card_XqActivity::class.java)
                                        .putExtra("pos",position).putExtra("xid","").putExtra("order_id",list1[position].order_id),666)
                            else->
                                startActivityForResult(Intent(activity,Order_XqActivity::class.java)
                                        .putExtra("pos",position).putExtra("xid","").putExtra("order_id",list1[position].order_id),666)
                        }
                }
            }
        }
        adapter = Order_Adapter(activity,listener)
        recycler.adapter = adapter
        refresh.setOnRefreshListener {
            page=1
            data(false)
        }
        recycler.setLoadMoreListener{
            page+=1
            data(false)
        }
        // Posted so the selection runs once the tab layout is ready; it also makes the initial tab
        // show its indicator view.
        tablayout.post {
            val tab = tablayout.getTabAt(pos)
            tab!!.select()
        }
    }
    /**
     * ispop is passed through unchanged: the first load and tab changes pass true, while refresh
     * and load-more pass false.
     */
    fun data(ispop:Boolean){
        presenter.order_lb(activity,tabList[pos].cate_id.toString(),page.toString(),ispop)
    }
    override fun onSuccess(data: DataBean) {
        when{
            //列表
            data.type=="列表"->{
                // The reply echoes the page as a string; page "1" replaces the list and later
                // pages append to it.
                if (data.page=="1"){
                    list1.clear()
                }
                list1.addAll(data.orderList!!)
                adapter.notifyDataSetChanged(list1)
                when{
                    // An empty batch ends load-more, and loadMoreView is told whether it was the
                    // first page, so an empty tab and a used-up list can be shown differently.
                    data.orderList!!.isEmpty()->{
                        recycler.loadMoreFinish(true, false)
                        if (data.page=="1"){
                            loadMoreView.onLoadFinish(true,false)
                        }else{
                            loadMoreView.onLoadFinish(false,false)
                        }
                    }
                    else->recycler.loadMoreFinish(false, true)
                }
                refresh.isRefreshing = false
            }
        }
    }
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
        // Errors also stop the refresh spinner, otherwise a failed pull-to-refresh would keep
        // spinning.
        refresh.isRefreshing = false
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when{
            // Both codes being 666 means the detail screen asks for the order to leave this list;
            // the returned "pos" is the index that was sent, so list1 and the adapter drop the
            // same row.
            requestCode==666&&resultCode==666->{
                list1.removeAt(data!!.getIntExtra("pos",0))
                adapter.notifyItemRemoved(data.getIntExtra("pos",0))
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so their replies do not reach a
        // destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
