/*
 * Shows the services of one category as a two-column staggered list that loads page by page.
 * Requests go out through a Presenter built with this fragment as its Views. The Views callbacks
 * onSuccess and showToast then update list1, the adapter, the footer and the page count. The
 * fields page, cate_id and list1 are shared by the load-more listener, the click listener and both
 * callbacks. init must run before any data call, because the callbacks use recycler, adapter and
 * loadMoreView.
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
import com.lordevia.customer.adapter.One_Serve_Adapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Main_One_Item : Fragment(), Views {
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private var cate_id = ""           //        服务种类id
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: One_Serve_Adapter
    /**
     * Size of list1 before the latest append, passed to the adapter as the index where the new
     * rows start.
     */
    private var pos = 0                             // 数据集合长度
    private var page = 1                           // 当前页
    private var list1: ArrayList<DataBean.Serve> = ArrayList()       // 数据集合
    private lateinit var loadMoreView: DefineLoadMoreView
    private val presenter: Presenter = Presenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout parameters on the layout's root element are not applied
        // by a container.
        val view = inflater.inflate(R.layout.recycler01_10_5, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = (getActivity() as AppCompatActivity)
        init()//数据加载
        // arguments must be set, as getInstance does, or !! throws. Only an empty cate_id starts a
        // load here; any other value, including the text null from a missing key, waits for the
        // three-argument data call.
        cate_id = arguments!!.get("cate_id").toString()
        if (cate_id == "") {
            data()
        }
    }

    // 初始化
    fun init() {
        recycler.setHasFixedSize(true)   //RecyclerView自身尺寸固定
        recycler.setItemAnimator(null)  //关闭条目动画
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.setLayoutManager(manager)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val positions = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(positions)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //SCROLL_STATE_IDLE : 空闲状态
                    // When scrolling stops with position 1 as the first fully visible item in
                    // either column, spans are reassigned so the columns re-balance near the top.
                    // positions holds one entry per column.
                    if (positions[0] == 1 || positions[1] == 1)
                        manager.invalidateSpanAssignments()
                }
            }
        })
        loadMoreView = DefineLoadMoreView(activity)                   //加载更多
        recycler.addFooterView(loadMoreView)                          //底部布局
        recycler.setLoadMoreView(loadMoreView)                        //底部布局
        //点击监听
        val onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when ClickUtils.isFastClick returns true. position
                // indexes list1, so adapter rows must follow list1's order.
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("fw_id", list1[position].fw_id)
                    )
                }
            }
        }
        //list
        adapter = One_Serve_Adapter(activity, onItemClickListener)
        recycler.setAdapter(adapter)
        // 加载更多
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // The page is advanced before the request; showToast steps it back if the request
                // fails.
                page += 1                           //进行一次加载，页码加一
                data()
            }
        })
    }

    // 数据加载
    // cate_id1  种类id
    // p         当前页码
    // ispop     是否弹窗加载
    fun data(p: Int, cate_id1: String, ispop: Boolean) {
        // Overwrites both page and category, so a call with p = 1 restarts paging and the next
        // load-more asks for page 2 of the new category.
        page = p
        this.cate_id = cate_id1
        presenter.home_serve(activity, this.cate_id, page.toString(), ispop)
    }

    fun data() {
        presenter.home_serve(activity, cate_id, page.toString(), false)
    }

    // 成功
    override fun onSuccess(data: DataBean) {
        // 数据返回
        if (data.type =="列表") {
            // A reply for page "1" replaces the list; replies for later pages append to it.
            if (data.page == "1")
                list1.clear()

            // Example: 10 rows are held and 6 arrive, so pos is 10 and the adapter is told that
            // rows from 10 on are new in a list of 16.
            pos = list1.size                        // 原有数据
            // serveList must be non-null on list replies, or !! throws.
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, pos)// 刷新

            // An empty page closes load-more on the list. The footer is told separately whether
            // this was the first page, that is, whether the whole list is empty.
            if (data.serveList!!.isEmpty()) {      // 数据为空
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page keeps load-more open; only a later empty page closes it.
                recycler.loadMoreFinish(false, true)//还可继续加载
            }
        }
    }

    // 提示文本
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    companion object {
        /**
         * The bundle should carry "cate_id", which onActivityCreated reads; an empty value makes
         * the fragment load at once.
         */
        fun getInstance(bundle: Bundle): Main_One_Item {
            val fragment = Main_One_Item()
            fragment.arguments = bundle
            return fragment
        }
    }
}
