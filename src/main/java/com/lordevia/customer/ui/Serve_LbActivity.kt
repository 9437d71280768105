/*
 * A two-column list of services, filtered by a category popup and sorted by rating, distance or
 * price, with pull-to-refresh and paged load-more. init() reads the category tree from
 * Main_Two.list_type1 and uses the intent's cate_id and state to choose the top category and the
 * highlighted group and child. It then builds list_type1, the two-level list shown in the popup.
 * Every filter, sort, refresh or load-more change sets cate_id, where or page and then calls
 * data(), and the presenter returns results through onSuccess or showToast. One PopupWindow is
 * shared by the category and price menus, and dian records which of them was opened last.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Dialog_Type_Adapter
import com.lordevia.customer.adapter.Dialog_Type_Adapter1
import com.lordevia.customer.adapter.Serve_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.BDLocation
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class Serve_LbActivity : BaseActivity(), Views {
    internal lateinit var activity: AppCompatActivity
    private var pos: Int = 0//选中分类
    private var groupPos: Int = 0//二级所在分组位置
    private var childPos: Int = 0//三级所在分组子位置

    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val view2 by bindView<View>(R.id.view2)

    private val type by bindView<TextView>(R.id.type)
    private val ivType by bindView<ImageView>(R.id.iv_type)
    private val llType by bindView<LinearLayout>(R.id.ll_type)
    private lateinit var popWnd: PopupWindow
    /**
     * Category sent to serve_lb; it starts as the intent's cate_id and is replaced by each popup
     * selection.
     */
    private var cate_id: String = ""
    private var list_type = Main_Two.list_type1//返回分类列表
    /**
     * Index 0 is a "全部" entry for the whole top category, and index i+1 is second-level group i;
     * each group's cateList begins with its own "全部" child.
     */
    private var list_type1 = ArrayList<DataBean.Cate.Cate_2>()//分类列表(分类和头部分类)
    private var cate2 = DataBean.Cate.Cate_2()//分类设置
    private var list_cate3 = ArrayList<DataBean.Cate.Cate_2.Cate_3>()//三级分类集合
    private var cate3 = DataBean.Cate.Cate_2.Cate_3()//三级分类
    private lateinit var adapter1: Dialog_Type_Adapter//列表分类
    private lateinit var adapter2: Dialog_Type_Adapter1//各分类下的子分类

    private val rate by bindView<TextView>(R.id.rate)
    private val distance by bindView<TextView>(R.id.distance)
    internal var lat: String = ""
    internal var lng: String = ""
    private val price by bindView<TextView>(R.id.price)
    private val ivPrice by bindView<ImageView>(R.id.iv_price)
    private val llPrice by bindView<LinearLayout>(R.id.ll_price)

    private val view1 by bindView<View>(R.id.view)
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler)
    private val refresh by bindView<SwipeRefreshLayout>(R.id.refresh)
    internal var page: Int = 1 //页码
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var adapter: Serve_Adapter
    private var list1 = ArrayList<DataBean.Serve>()
    private val presenter = Presenter(this)
    private var dian = "1"//1是分类，2是价格
    /**
     * Sort mode: "" means the default, "1" rating, "2" distance, "3" price ascending and "4" price
     * descending; data() translates it before sending.
     */
    private var where = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_lb)
        ButterKnife.bind(this)
        this.activity = this
        init()
        data()
    }

    fun init() {
        back.setOnClickListener { finish() }
        popWnd = PopupWindow(activity)
        popWnd.isOutsideTouchable = true
        // Closing either menu hides the view1 overlay and turns the arrow of the menu named by
        // dian back to down.
        popWnd.setOnDismissListener {
            view1.visibility = View.GONE
            if (dian == "1") {//分类控制
                ivType.setImageResource(R.drawable.down)
            } else if (where == "3" || where == "4") {//价格控制
                ivPrice.setImageResource(R.drawable.down)
            } else {
                ivPrice.setImageResource(R.drawable.down)
            }
        }

        type.isSelected = true
        cate_id = intent.getStringExtra("cate_id")
        // The state extra says which level cate_id belongs to, and only matches at that level move
        // pos, groupPos and childPos; if nothing matches they stay 0 and the first top category is
        // used.
        for (i in list_type.indices) {//遍历判断是否有二级或三级分类
            if (list_type[i].cate_id == cate_id && intent.getStringExtra("state") == "1") {
                pos = i
                title.text = list_type[i].cate_name
                type.text = "全部"
                groupPos = 0
                childPos = 0
            }
            for (j in 0 until list_type[i].cateList!!.size) {//二级
                if (list_type[i].cateList!![j].cate_id == cate_id && intent.getStringExtra("state") == "2") {
                    pos = i
                    title.text = list_type[i].cate_name
                    type.text = list_type[i].cateList!![j].cate_name
                    // Offsets follow list_type1's layout: for state "3", a match at j=1, k=0 gives
                    // groupPos 2 and childPos 1, because each level has a "全部" entry at index 0.
                    groupPos = j + 1
                    childPos = 0
                }
                for (k in 0 until list_type[i].cateList!![j].cateList!!.size) {//三级
                    if (list_type[i].cateList!![j].cateList!![k].cate_id == cate_id && intent.getStringExtra("state") == "3") {
                        pos = i
                        title.text = list_type[i].cate_name
                        type.text = list_type[i].cateList!![j].cateList!![k].cate_name
                        groupPos = j + 1
                        childPos = k + 1
                    }
                }
            }
        }

        cate2.cate_id = list_type[pos].cate_id
        cate2.cate_name = "全部"
        // This first entry keeps the empty list held in list_cate3 at this point, so choosing "全部"
        // at the top shows no children.
        cate2.cateList = list_cate3
        list_type1.add(cate2)
        for (i in 0 until list_type[pos].cateList!!.size) {//首个分类标题在index = 0的位置，所以第一个分类在index=1位置
            // A fresh list and cate2 are needed on each pass because cate2.cateList stores the
            // reference; reusing one list would give every group the same children.
            list_cate3 = ArrayList<DataBean.Cate.Cate_2.Cate_3>()
            cate2 = DataBean.Cate.Cate_2()//分类设置
            cate2.cate_id = list_type[pos].cateList!![i].cate_id//二级分类ID
            cate2.cate_name = list_type[pos].cateList!![i].cate_name//二级分类名称

            cate3 = DataBean.Cate.Cate_2.Cate_3()
            cate3.cate_id = list_type[pos].cateList!![i].cate_id
            cate3.cate_name = "全部"
            list_cate3.add(cate3)
            list_cate3.addAll(list_type[pos].cateList!![i].cateList!!)
            cate2.cateList = list_cate3
            list_type1.add(cate2)
        }
        llType.setOnClickListener {
            popWnd.isFocusable = true
            if (popWnd.isShowing) {
                popWnd.dismiss()
            } else {
                type()
            }
        }

        rate.setOnClickListener {//综合排序
            rate.isSelected = true
            distance.isSelected = false
            price.isSelected = false

            ivPrice.setImageResource(R.drawable.down)
            where = "1"
            page = 1
            data()
        }
        distance.setOnClickListener {//距离
            // The list reloads only inside the location callback, so the distance sort takes
            // effect only once a location result arrives.
            BDLocation.getInstance().init(activity.applicationContext)
            BDLocation.getInstance().setLocation(object : BDLocation.Location {
                override fun result(location: com.baidu.location.BDLocation) {
                    lat = location.latitude.toString()
                    lng = location.longitude.toString()

                    rate.isSelected = false
                    distance.isSelected = true
                    price.isSelected = false

                    ivPrice.setImageResource(R.drawable.down)
                    where = "2"
                    page = 1
                    data()
                }
            })
        }
        llPrice.setOnClickListener {//价格
            // Tapping the price tab only opens the menu; the price sort is applied when an item in
            // it is chosen.
            if (where == "3" || where == "4") {
                rate.isSelected = false
                distance.isSelected = false
                price.isSelected = true
            }
            popWnd.isFocusable = true
            if (popWnd.isShowing) {
                popWnd.dismiss()
            } else {
                price()
            }
        }

        //recyclerview
        recycler.layoutManager = GridLayoutManager(activity, 2)//列表
        // The same DefineLoadMoreView is both the footer and the load-more indicator that
        // loadMoreFinish updates.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)// 添加为Footer。
        recycler.setLoadMoreView(loadMoreView)// 设置LoadMoreView更新视图。

        adapter = Serve_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when ClickUtils.isFastClick() returns true;
                // position indexes list1, which the adapter is given after each response.
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id", list1[position].fw_id))
                }
            }
        })
        recycler.adapter = adapter
        // A refresh reloads page 1, and onSuccess replaces list1 when the response page is "1".
        refresh.setOnRefreshListener {
            page = 1
            data()
        }
        // Load-more asks for the next page, and onSuccess appends those results to list1.
        recycler.setLoadMoreListener {
            page += 1
            data()//加载更多监听
        }
    }

    fun type() {//分类
        val dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_type1, null, false)
        popWnd.contentView = dialog
        //设置PopWindow的宽和高
        popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))

        val recycler1 = dialog.findViewById<RecyclerView>(R.id.recycler1)//推荐分类
        recycler1.layoutManager = LinearLayoutManager(activity)//布局管理器
        adapter1 = Dialog_Type_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type1: String, position: Int) {
                groupPos = position
                // -1 leaves no child highlighted until the user picks one from the right-hand
                // list.
                childPos = -1
                adapter2.notifyDataSetChanged(list_type1[groupPos].cateList!!, childPos)
                // Index 0 is the whole top category and has no children to choose from, so the
                // list loads at once and the menu closes.
                if (position == 0) {
                    cate_id = list_type1[groupPos].cate_id.toString()
                    page = 1
                    data()
                    popWnd.dismiss()
                }
                this@Serve_LbActivity.type.text = list_type1[groupPos].cate_name
            }
        })
        recycler1.adapter = adapter1
        adapter1.notifyDataSetChanged(list_type1, groupPos, "分类")

        val recycler2 = dialog.findViewById<RecyclerView>(R.id.recycler2)//分类
        recycler2.layoutManager = LinearLayoutManager(activity)//布局管理器
        adapter2 = Dialog_Type_Adapter1(activity, object : OnItemClickListener {
            override fun onItemClick(type1: String, position: Int) {
                childPos = position
                adapter2.notifyDataSetChanged(list_type1[groupPos].cateList!!, childPos)
                // Child 0 is the group's "全部" entry, which carries the group's own cate_id; so it
                // filters by the second-level category and the label shows the group name.
                cate_id = list_type1[groupPos].cateList!![childPos].cate_id.toString()
                page = 1
                data()
                if (position == 0) {
                    this@Serve_LbActivity.type.text = list_type1[groupPos].cate_name
                } else {
                    this@Serve_LbActivity.type.text = list_type1[groupPos].cateList!![childPos].cate_name
                }
                popWnd.dismiss()
            }
        })
        recycler2.adapter = adapter2
        // The right-hand list opens on the children of the current group, so the popup restores
        // the last selection or the one made from the intent.
        adapter2.notifyDataSetChanged(list_type1[groupPos].cateList!!, childPos)//子分类数据
        dialog.findViewById<View>(R.id.view_type).setOnClickListener { popWnd.dismiss() }

        // view1 is shown under the menu and hidden again by the dismiss listener.
        popWnd.showAsDropDown(view2, 0, 0)
        view1.visibility = View.VISIBLE
        // Records that the category menu is open, so the dismiss listener resets ivType.
        dian = "1"
        ivType.setImageResource(R.drawable.top)//箭头
    }

    fun price() {//价格排序
        val dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_sort, null, false)
        popWnd.contentView = dialog
        //设置PopWindow的宽和高
        popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))

        val top = dialog.findViewById<TextView>(R.id.top)//价格升序
        top.setOnClickListener {
            where = "3"
            rate.isSelected = false
            distance.isSelected = false
            price.isSelected = true

            top.isSelected = true
            page = 1
            data()

            this@Serve_LbActivity.price.text = "价格升序"
            popWnd.dismiss()
        }
        val down = dialog.findViewById<TextView>(R.id.down)//价格降序
        down.setOnClickListener {
            where = "4"
            rate.isSelected = false
            distance.isSelected = false
            price.isSelected = true

            top.isSelected = true
            page = 1
            data()

            this@Serve_LbActivity.price.text = "价格降序"
            popWnd.dismiss()
        }

        // Selection highlights are set after showing so the menu reflects the active price sort,
        // if there is one.
        popWnd.showAsDropDown(view2)
        if (where == "3" || where == "4") {
            price.isSelected = true
            ivPrice.setImageResource(R.drawable.top)
            if (where == "3") {
                top.isSelected = true
            } else if (where == "4") {
                down.isSelected = true
            }
        } else {
            ivPrice.setImageResource(R.drawable.top)
        }
        // Records that the price menu is open, so the dismiss listener resets ivPrice.
        dian = "2"
        view1.visibility = View.VISIBLE
    }

    override fun onSuccess(data: DataBean) {
        // Only responses of type "服务" update this list; other response types are ignored.
        if (data.type == "服务") {
            if (data.page == "1") {//下拉刷新
                list1.clear()
            }
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1)
            // SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore) takes (true, false) for an
            // empty page and stops loading more; the footer shows "no more data" only when page 1
            // is empty.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)//显示没有更多数据
                } else {
                    loadMoreView.onLoadFinish(false, false)//不显示没有更多数据
                }
            } else {
                // A non-empty page keeps load-more on, so an extra request is made until a page
                // comes back empty.
                recycler.loadMoreFinish(false, true)
            }
            refresh.isRefreshing = false
        }
    }

    /**
     * Errors come through this method as well, so the refresh spinner is stopped here too.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }

    /**
     * Worked example: choosing 价格升序 sets where to "3", which is sent as "4"; rating ("1") and the
     * default ("") are sent unchanged.
     */
    fun data() {
        // serve_lb sorts "3" highest price first and "4" lowest first, and has no distance sort.
        val sort = when (where) {
            "2" -> ""
            "3" -> "4"
            "4" -> "3"
            else -> where
        }
        // Only cate_id, the translated sort and page are filled in; the other arguments are sent
        // empty, with false as the last one.
        presenter.serve_lb(activity, "", cate_id, "", sort, "", "", "", "", page.toString(), false)
    }
}
