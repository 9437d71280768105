/*
 * Lets the user search for services: on start it shows search history and recommended terms, and
 * once a query is submitted it loads paged results into a two-column staggered grid. Requests go
 * through the Presenter: search_histroy on start, search_serve on submit and load-more, and
 * histroy_clean for the clear button. Results return through the Views callbacks: onSuccess
 * branches on data.type ("列表", "历史", "清空"), and showToast handles failures. The fields page and
 * name are shared by all search requests, and list1 collects the results that item clicks index
 * into.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.One_Serve_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.view.FlowLayout
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * Implements Views so that Presenter(this) can call onSuccess and showToast back on this activity.
 */
class Search_ServeActivity : BaseActivity(), Views {
    //返回
    private val back: ImageView by bindView(R.id.back)

    //搜索
    private val search: SearchView by bindView(R.id.search)

    //搜索历史、搜索推荐
    private val scrollHistory: NestedScrollView by bindView(R.id.scroll_history)
    private val flowRecom: FlowLayout by bindView(R.id.flow_recom)
    /**
     * Replaced wholesale by the recomList of a "历史" response, then rendered by recom().
     */
    private var list_recom = ArrayList<String>()

    //清空
    private val clean: TextView by bindView(R.id.clean)

    //历史
    private val flowHistory: FlowLayout by bindView(R.id.flow_history)
    private val llHistory: LinearLayout by bindView(R.id.ll_history)
    /**
     * Replaced by the historyList of a "历史" response and emptied after a "清空" success; history()
     * renders it.
     */
    private var list_history = ArrayList<String>()
    //服务
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: One_Serve_Adapter
    /**
     * One-based page sent as a string. Submit resets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it in showToast.
     */
    private var page = 1
    /**
     * Last submitted query; load-more reuses it, so later pages stay on the same search.
     */
    private var name = ""
    private var list1 = ArrayList<DataBean.Serve>()
    /**
     * Size of list1 before a page is appended, passed to the adapter as the start of the new
     * items.
     */
    private var pos: Int = 0
    //加载更多view
    private lateinit var loadMoreView: DefineLoadMoreView

    //activity
    private lateinit var activity: AppCompatActivity

    /**
     * 请求参数 Model
     */
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_serve)
        ButterKnife.bind(this)
        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hide(activity)
            finish()

        })
        //设置搜索提示语
        val content = "搜索服务"
        val spannableString = SpannableString(content)
        val grey = ContextCompat.getColor(activity, R.color.font3)
        val colorSpan = ForegroundColorSpan(grey)
        // The span covers index 0 to the full length, so the whole hint is drawn in font3.
        spannableString.setSpan(colorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        search.setQueryHint(spannableString)
        //去除搜索框背景颜色
        search.findViewById<View>(R.id.search_plate).setBackground(null)
        search.findViewById<View>(R.id.submit_area).setBackground(null)
        //默认下直接是展开状态
        search.setIconifiedByDefault(false)
        //显示强制按钮（右边的箭头➡）
        search.setSubmitButtonEnabled(true)
        /**
         * 搜索框添加文字监听
         */
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            //当提交时，触发
            override fun onQueryTextSubmit(query: String): Boolean {
                // Page is reset to 1 before serve(true), so onSuccess sees page "1" and clears
                // earlier results instead of appending to them.
                name = query
                scrollHistory.visibility = View.GONE
                recycler.visibility = View.VISIBLE
                page = 1
                serve(true)
                return true
            }

            //当文本发生变化，触发
            override fun onQueryTextChange(newText: String): Boolean {
                // Only fully emptied text returns to the history view and drops the results;
                // typing alone triggers no request.
                if (newText.length == 0) {
                    scrollHistory.visibility = View.VISIBLE
                    recycler.visibility = View.GONE
                    list1.clear()
                    adapter.notifyDataSetChanged()
                }
                return true
            }
        })
        clean.setOnClickListener {
            // The button stays disabled until a "清空" response re-enables it, either in onSuccess
            // or in showToast, so repeated taps cannot queue duplicate clear requests.
            presenter.histroy_clean(activity, "1", false)
            clean.isEnabled = false
        }
        /**
         * 更新显示recy数据
         */
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = null
        //获取布局
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, the scroll listener below re-lays the spans by hand when
        // scrolling stops near the top.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = manager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstItems = IntArray(2)
                //获取第一个和第二个可见子项的位置
                manager.findFirstCompletelyVisibleItemPositions(firstItems)
                // Each of the two spans reports its first fully visible position. For example,
                // after scrolling back up, firstItems = [0, 1] matches, so the span assignments
                // are recomputed on the next layout.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstItems[0] == 1 || firstItems[1] == 1)) {
                    // 即使滚动停止，并且第一个完整子项位于顶部，则使交错的视图无效的位置，
                    // 以便在第一个单独项目上解决间隙。
                    manager.invalidateSpanAssignments()//使布局无效，并在下一次布局请求时重新计算。
                }
            }
        })
        //加载更多
        loadMoreView = DefineLoadMoreView(activity)
        // The same view serves as both the footer and the load-more indicator, so it is updated in
        // onSuccess alongside loadMoreFinish.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The position indexes list1, so it relies on the adapter holding the same items.
                // isFastClick keeps a quick double tap from opening the detail screen twice.
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, Serve_XqActivity::class.java).putExtra(
                            "fw_id",
                            list1[position].fw_id
                        )
                    )
                }
            }
        }
        adapter = One_Serve_Adapter(activity, listener)
        recycler.adapter = adapter
        recycler.setLoadMoreListener(
            object : SwipeRecyclerView.LoadMoreListener {
                override fun onLoadMore() {
                    // The page is advanced before the request. If the request fails, showToast
                    // rolls it back so the same page is requested again.
                    page++
                    serve(false)
                }
            }
        )
    }

    private fun data() {
        presenter.search_histroy(activity, "1", true)
    }

    //搜索服务
    private fun serve(ispop: Boolean) {
        presenter.search_serve(activity, name, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type.equals("列表")) {
            // A first page replaces the list. Any other page is appended to it.
            if (data.page.equals("1")) {
                list1.clear()
            }
            // For example, with 20 items already loaded, pos is 20 and the adapter is told that
            // new items start at index 20.
            pos = list1.size

            // serveList is asserted non-null, so a "列表" response without it throws here.
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, pos)
            // An empty page ends paging. The footer shows a different finished state for an empty
            // first page, meaning no results, than for an empty later page, meaning the end of the
            // results.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1")) {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                // A non-empty page always reports more data, so paging stops only when a page
                // comes back empty.
                recycler.loadMoreFinish(false, true)
            }

        } else if (data.type.equals("历史")) {
            list_recom = data.recomList!!
            recom()
            list_history = data.historyList!!
            history()
        } else if (data.type.equals("清空")) {
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Emptying the list makes history() hide the whole history section.
            list_history.clear()
            history()
            clean.isEnabled = true
        }
    }

    //历史
    fun history() {
        // Empty history hides its container. Otherwise one chip is appended to flowHistory for
        // each entry.
        if (list_history.isEmpty()) {
            llHistory.visibility = View.GONE
        } else {
            val count = list_history.size
            for (i in 0 until count) {
                //初始化布局
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_flow_history, null)
                val lp =
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                // The margins are raw pixels, not dp.
                lp.setMargins(8, 8, 8, 8)
                view.layoutParams = lp
                val textView = view.findViewById<TextView>(R.id.text)
                textView.text = list_history.get(i)
                textView.setOnClickListener {
                    // Passing true submits the query, so tapping a chip runs onQueryTextSubmit
                    // just like typing the term.
                    search.setQuery(list_history.get(i), true)

                }
                flowHistory.addView(view)
            }
        }
    }

    //热搜
    fun recom() {
        // Unlike history(), an empty recommendation list hides nothing and simply adds no chips.
        if (list_recom.isNotEmpty()) {
            val count = list_recom.size
            for (i in 0 until count) {
                //初始化布局
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_flow_recom, null)
                val lp =
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                lp.setMargins(8, 8, 8, 8)
                view.layoutParams = lp
                // The whole chip is clickable here, while only the text view is clickable in
                // history().
                view.setOnClickListener {
                    search.setQuery(list_recom.get(i), true)
                }
                val hot = view.findViewById<ImageView>(R.id.hot)
                // Indices 0 to 4 show the hot icon, so only the first five recommendations are
                // marked.
                if (i < 5) {
                    hot.visibility = View.VISIBLE
                } else {
                    hot.visibility = View.GONE
                }
                val textView = view.findViewById<TextView>(R.id.text)
                textView.text = list_recom.get(i)
                flowRecom.addView(view)
            }

        }
    }

    override fun showToast(type: String, msg: String) {
        // A failed clear re-enables the button that was disabled on tap.
        if (type.equals("清空")){
            clean.isEnabled = true
        }
        // A failed load-more gives its page back and ends the footer, so the next one asks again.
        if (type.equals("列表") && page > 1) {
            page--
            recycler.loadMoreFinish(false, true)
        }
        // The failure message from the presenter is shown whatever the request type.
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消网络请求
        OkGo.getInstance().cancelTag(activity)
    }
}
