/*
 * Shows the user's collected services in a paged swipe list with pull-to-refresh, load-more and an
 * "uncollect" confirmation dialog. Requests go out through data() or delete() to Presenter, whose
 * replies come back to onSuccess, told apart by data.type, or to showToast. list1 is the shared
 * backing list: a page reply appends to it, or replaces it when the page is "1", and an uncollect
 * reply removes one index. init() runs from onActivityCreated because it needs the host activity,
 * and it must finish before delete() because it creates the reused dialog.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Collect_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

//我的收藏服务
class My_Collect_Serve:Fragment(),Views{
    private lateinit var activity:AppCompatActivity
    private lateinit var adapter: My_Collect_Adapter
    private val recycler:SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh:SwipeRefreshLayout by bindView(R.id.refresh)
    private lateinit var dialog:AlertDialog
    /**
     * Page number sent with each list request: reset to 1 on refresh and advanced before each
     * load-more request.
     */
    private var page = 1
    private var list1 = ArrayList<DataBean.Serve>()
    private lateinit var loadMoreView:DefineLoadMoreView
    private val presenter = Presenter(this)
    /**
     * Index where the newest page starts in list1, handed to the adapter with the list; delete's
     * pos parameter shadows it.
     */
    private var pos=0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.recycler_refresh, null, false)
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This cast throws if the host is not an AppCompatActivity.
        activity = getActivity() as AppCompatActivity
        init()
        // The first load passes true while refresh and load-more pass false; the flag is only
        // forwarded to the presenter.
        data(true);
    }

     fun init() {
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        //设置加载更多视图
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()){
                    // The adapter must report exactly these literal labels, or the click does
                    // nothing.
                    if (type=="点击"){
                        startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id",list1[position].fw_id))
                    }else if (type=="取消收藏"){
                        // The row position travels through the presenter and comes back as
                        // data.pos, which picks the row to remove.
                        delete(position,list1[position].fw_id.toString(),"您确定要取消该条服务收藏？")
                    }
                }
            }
        }

        adapter = My_Collect_Adapter(activity, listener)

        recycler.setAdapter(adapter);
        // `SwipeRefreshLayout`下拉刷新。
        refresh.setOnRefreshListener{
            page = 1
            data(false)
        }


        // `RecyclerView`上拉加载更多。
        recycler.setLoadMoreListener{
            page++
            data(false)
        }

        // Built once with no content; delete() fills in the layout and listeners on each call.
        dialog = AlertDialog.Builder(activity)
            .create()

    }

    fun delete(pos:Int,fw_id:String, text:String){
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).setText("取消收藏")
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).setText(text)
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener{
            // The reply arrives in onSuccess with type "收藏".
            presenter.serve_collect(activity,pos,fw_id,true)
            dialog.dismiss()
        }
    }
    private fun data(ispop:Boolean) {
        presenter.my_collect_serve(activity,page.toString(),ispop)
    }

    //拿到数据
    override fun onSuccess(data: DataBean) {
        if (data.type=="列表"){
            // The page is compared as the string "1", so a refresh reply replaces the list instead
            // of appending.
            if (data.page.equals("1")) list1.clear()

            // Example: with 10 items shown and a 10-item page arriving, pos becomes 10 and list1
            // grows to 20.
            pos=list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1,pos)

            // SwipeRecyclerView's loadMoreFinish takes (dataEmpty, hasMore), so load-more stays
            // enabled until an empty page arrives.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1")) {
                    loadMoreView.onLoadFinish(true, false)
                }else{
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
            refresh.setRefreshing(false)
        }else if (data.type=="收藏"){
            // Uses the index captured at click time, so tapping row 3 removes list1[3] and
            // animates removal at 3.
            list1.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity,data.msg)
        }
    }

    //提示信息
    override fun showToast(type: String, msg: String) {
        // The spinner is stopped here as well, so it doesn't stay on when this callback arrives
        // instead of onSuccess.
        refresh.setRefreshing(false)
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
