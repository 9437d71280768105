/*
 * Shows a paged two-column list of services loaded through Presenter, which the user narrows by
 * category, sort order, shop and technician level and price range. init builds the list, a header
 * with a banner and a ViewPager of third-level category pages, and one PopupWindow that type(),
 * sort() and screen() each refill before showing. Every filter change writes the shared request
 * fields, resets page to 1 and calls intoData; results come back in onSuccess, which replaces or
 * extends list1. init must run before data(), because intoData uses popWnd and type1 uses
 * viewpager. screen() keeps pending picks in pos_grade1 and pos_technician1 until submit commits
 * them.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import cn.bingoogolapple.bgabanner.BGABanner

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Dialog_Screen_Adapter
import com.lordevia.customer.adapter.Dialog_Type_Adapter
import com.lordevia.customer.adapter.One_Serve_Adapter
import com.lordevia.customer.adapter.Two_ViewPagerAdapter
import com.lordevia.customer.adapter.Type_Three_Adapter1
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.DataUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ScreenUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.view.MaxHeightRecyclerView
import com.lordevia.customer.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * Implements Views so that Presenter can hand results to onSuccess and errors to showToast.
 */
class Main_Four : Fragment(), Views {
    val llThreeType: LinearLayout by bindView(R.id.ll_three_type)
    val photo: CircleImageView by bindView(R.id.photo)
    /**
     * Category tree: list_type2 holds the children of list_type1[1], and list_type3 holds the
     * children of the chosen list_type2 entry, which feed the ViewPager pages.
     */
    var list_type1 = ArrayList<DataBean.Cate>()
    var list_type2 = ArrayList<DataBean.Cate.Cate_2>()
    var list_type3 = ArrayList<DataBean.Cate.Cate_2.Cate_3>()
    /**
     * Option lists that data() fills from DataUtils; the cate_id of the list_sort entry at
     * pos_sort is sent as the sort parameter.
     */
    var list_sort = ArrayList<DataBean.Cate.Cate_2>()
    var list_grade = ArrayList<DataBean.Cate>()
    var list_technician = ArrayList<DataBean.Cate>()
    /**
     * One Type_Three_Adapter1 per ViewPager page, in page order, so a pick on one page can clear
     * the highlight on the others.
     */
    private var list_adapter = ArrayList<Type_Three_Adapter1>()
    private lateinit var activity: AppCompatActivity
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler_four)
    private val viewFour: View by bindView(R.id.view_four)
    private var list1 = ArrayList<DataBean.Serve>()
    private lateinit var bannerAd: BGABanner
    private lateinit var adapter: One_Serve_Adapter
    private lateinit var popWnd: PopupWindow
    private lateinit var adapterType: Dialog_Type_Adapter
    private lateinit var adapterGrade: Dialog_Screen_Adapter
    private lateinit var adapterTechnician: Dialog_Screen_Adapter
    private lateinit var pageAdapter: Two_ViewPagerAdapter
    /**
     * Page requested from the server, counting from 1; load-more increments it and each filter
     * change sets it back to 1.
     */
    private var page = 1
    /**
     * Index of the ViewPager page now shown, used to turn a position within a page into an index
     * in list_type3.
     */
    private var curIndex = 0
    private var list_ad = ArrayList<DataBean.Banner>()
    /**
     * Request parameters; an empty string leaves that filter out of the query.
     */
    private var cate_id = ""
    private var s_cate_id = ""
    private var shop_level = ""
    private var js_level = ""
    private var min_price = ""
    private var max_price = ""
    private var pos_type = 0
    private var pos_sort = 0
    /**
     * Committed grade and technician choices (pos_grade, pos_technician) and their pending copies
     * in the screen panel (the …1 fields); -1 means nothing chosen.
     */
    private var pos_grade = -1
    private var pos_grade1 = -1
    private var pos_technician = -1
    private var pos_technician1 = -1
    private var list_view = ArrayList<View>()
    private val presenter = Presenter(this)
    private var is_request = false
    private val type: TextView by bindView(R.id.type1)
    private val ivType: ImageView by bindView(R.id.iv_type1)
    private val llType: LinearLayout by bindView(R.id.ll_type1)
    private val sort: TextView by bindView(R.id.sort1)
    private val ivSort: ImageView by bindView(R.id.iv_sort1)
    private val llSort: LinearLayout by bindView(R.id.ll_sort1)
    private val screen: TextView by bindView(R.id.screen1)
    private val ivScreen: ImageView by bindView(R.id.iv_screen1)
    private val llScreen: LinearLayout by bindView(R.id.ll_screen1)
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Size of list1 just before a page is appended, passed to the adapter with the list.
     */
    private var pos = 0
    private lateinit var viewpager: ViewPager

    /**
     * Inflates without attaching to container; the bindView fields resolve against this root once
     * it is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_four, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Cached before init, because init and every later request and popup use it.
        activity = getActivity() as AppCompatActivity
        init()
    }

    /**
     * Runs only while list_type1 is empty, so it loads once. It selects the children of the second
     * top-level category, for example nothing loads if Main_Two.list_type1 has only one entry. The
     * !! calls throw if a cateList is null.
     */
    fun data() {
        if (list_type1.isEmpty()) {
            list_sort = DataUtils.setSort()
            list_grade = DataUtils.setGrade()
            list_technician = DataUtils.setTechnician()
            list_type1 = Main_Two.list_type1
            if (list_type1.size > 1) {
                list_type2 = list_type1[1].cateList!!
                if (list_type2.isNotEmpty()) {
                    type.text = list_type2[pos_type].cate_name
                    cate_id = list_type2[pos_type].cate_id.toString()
                    intoData(true)
                    list_type3 = list_type2[0].cateList!!
                    type1()
                }
            }
        }
    }

    /**
     * Sends the current filters with "1" as a fixed first argument and ispop passed through, true
     * for filter changes and false for load-more. list_sort must already be filled, since it is
     * indexed by pos_sort. Closing popWnd here is what makes each pick also close its panel.
     */
    fun intoData(ispop: Boolean) {
        presenter.serve_lb(
            activity, "1", cate_id, s_cate_id, list_sort[pos_sort].cate_id.toString(), shop_level, js_level, min_price,
            max_price, page.toString(), ispop
        )
        if (popWnd.isShowing) popWnd.dismiss()
    }

    fun init() {
        recycler.setHasFixedSize(true)
        recycler.setItemAnimator(null)
        // Two columns; with GAP_HANDLING_NONE the manager does not rebalance columns by itself, so
        // the scroll listener below does it.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = manager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val positions = IntArray(2)    //这里的数字要和spanCount 一致
                //通过manager将positions的值设置
                manager.findFirstCompletelyVisibleItemPositions(positions)
                // Position 0 is the header, so item 1 being fully visible in either column while
                // idle means the list is back at the top, and span assignments are recomputed
                // there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        // The footer view doubles as the load-more indicator that onSuccess updates.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(kind: String, position: Int) {
                // Opens the detail screen only when ClickUtils.isFastClick() returns true, using
                // position minus one as the index into list1.
                if (ClickUtils.isFastClick())
                    startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id", list1[position - 1].fw_id))
            }
        }
        adapter = One_Serve_Adapter(activity, listener)
        recycler.setAdapter(adapter)
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // Requests the next page without the popup flag; onSuccess appends it to list1.
                page++
                intoData(false)
            }
        })
        // Inflated with recycler only for layout params; it becomes the list header holding the
        // banner and the category ViewPager.
        val head = layoutInflater.inflate(R.layout.item_serve_head, recycler, false)
        viewpager = head.findViewById(R.id.two_viewpager)
        // Runs once after the first layout and removes itself. It makes photo square, then waits
        // for llThreeType to compute height; for example, a 500 px llThreeType with 8 dp = 16 px
        // gives 500 / 5 + 16 = 116.
        photo.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                photo.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val layoutParams = photo.getLayoutParams()
                layoutParams.height = photo.width
                photo.setLayoutParams(layoutParams)
                llThreeType.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        llThreeType.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        height = llThreeType.height / 5 + ScreenUtils.dip2px(activity, 8f)
                    }
                })
            }
        })
        bannerAd = head.findViewById(R.id.two_ad)
        // A banner whose fw_id is "0" opens banner_url in WebviewActivity if it is not blank; any
        // other non-blank fw_id opens that service's detail screen.
        bannerAd.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner, view: View, o: Any?, i: Int) {
                if (ClickUtils.isFastClick()) {
                    val banner = o as DataBean.Banner
                    if (banner.fw_id == "0") {
                        if (!StringUtils.isSpace(banner.banner_url))
                            startActivity(Intent(activity, WebviewActivity::class.java).putExtra("url", banner.banner_url).putExtra("title", "详情"))
                    } else if (!StringUtils.isSpace(banner.fw_id))
                        startActivity(Intent(activity, Serve_XqActivity::class.java).putExtra("fw_id", banner.fw_id))
                }
            }
        })
        // Each banner item loads banner_img into its photo view with GlideUtils.
        bannerAd.setAdapter(object : BGABanner.Adapter<View, Any> {
            override fun fillBannerItem(banner: BGABanner, view: View, o: Any?, i: Int) {
                val photo = view.findViewById<ImageView>(R.id.photo)
                GlideUtils.setValue(activity, (o as DataBean.Banner).banner_img, photo)
            }
        })
        recycler.addHeaderView(head)
        // The single popup shared by all three panels; each panel method resets its content, size,
        // focus and animation before showing it.
        popWnd = PopupWindow(activity)
        popWnd.isTouchable = true
        popWnd.setOnDismissListener { }
        // ivType stays selected while this tab owns the popup, so a second tap toggles it: it
        // closes if showing and reopens if not. From any other state it closes whatever panel is
        // open and opens the category list. Clearing ivSort makes the next sort tap reopen its
        // panel.
        llType.setOnClickListener {
            if (ivType.isSelected) {
                if (popWnd.isShowing) {
                    popWnd.dismiss()
                    ivType.setImageResource(R.drawable.down)
                } else {
                    type()
                }
            } else {
                popWnd.dismiss()
                type()
            }
            ivSort.isSelected = false
        }
        // Mirror of the category tab for the sort panel, clearing ivType instead.
        llSort.setOnClickListener {
            if (ivSort.isSelected) {
                if (popWnd.isShowing) {
                    popWnd.dismiss()
                    ivSort.setImageResource(R.drawable.down)
                } else {
                    sort()
                }
            } else {
                popWnd.dismiss()
                sort()
            }
            ivType.isSelected = false
        }
        // The filter tab always closes any open panel and rebuilds the filter panel from scratch.
        llScreen.setOnClickListener {
            popWnd.dismiss()
            screen()
        }
        // adapterType serves both list panels and reports which one through kind. A new category
        // clears s_cate_id, since the old third-level pick belonged to the previous category, and
        // rebuilds the pages from the new children.
        val listener1 = object : OnItemClickListener {
            override fun onItemClick(kind: String, position: Int) {
                if (kind == "分类") {
                    pos_type = position
                    adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")
                    cate_id = list_type2[pos_type].cate_id.toString()
                    type.text = list_type2[pos_type].cate_name
                    s_cate_id = ""
                    page = 1
                    intoData(true)
                    list_type3 = list_type2[pos_type].cateList!!
                    type1()
                    ivType.setImageResource(R.drawable.down)
                } else if (kind == "排序") {
                    pos_sort = position
                    adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")
                    sort.text = list_sort[pos_sort].cate_name
                    page = 1
                    intoData(true)
                    ivSort.setImageResource(R.drawable.down)
                }
            }

        }
        adapterType = Dialog_Type_Adapter(activity, listener1)
        // Grade taps only change the pending pos_grade1 and its highlight; nothing is sent until
        // submit, and "取消" deselects by storing -1.
        val listener2 = object : OnItemClickListener {
            override fun onItemClick(kind: String, position: Int) {
                if (kind == "点击") {
                    pos_grade1 = position
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                } else if (kind == "取消") {
                    pos_grade1 = -1
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                }
            }

        }
        adapterGrade = Dialog_Screen_Adapter(activity, listener2)
        // Same pending-only handling for technician level, stored in pos_technician1.
        val listener3 = object : OnItemClickListener {
            override fun onItemClick(kind: String, position: Int) {
                if (kind == "点击") {
                    pos_technician1 = position
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                } else if (kind == "取消") {
                    pos_technician1 = -1
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                }
            }
        }
        adapterTechnician = Dialog_Screen_Adapter(activity, listener3)
    }

    /**
     * Does nothing when list_type2 is empty. The popup is neither focusable nor outside-touchable,
     * so taps elsewhere do not close it; it closes through the tab, the view_type backdrop or a
     * pick. It drops down under viewFour with the category arrow pointing up.
     */
    fun type() {
        if (list_type2.isNotEmpty()) {
            popWnd.isOutsideTouchable = false
            popWnd.isFocusable = false
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = 0
            val recycler = view.findViewById<MaxHeightRecyclerView>(R.id.recycler)
            recycler.setLayoutManager(LinearLayoutManager(activity))
            recycler.setAdapter(adapterType)
            adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")
            view.findViewById<View>(R.id.view_type).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    ivType.setImageResource(R.drawable.down)
                    popWnd.dismiss()
                }
            })
            popWnd.showAsDropDown(viewFour, 0, 0)
            ivType.setImageResource(R.drawable.top)
            ivSort.setImageResource(R.drawable.down)
            ivType.isSelected = true
        }
    }

    /**
     * Same panel as type(), showing list_sort with the sort arrow pointing up and the category
     * arrow pointing down.
     */
    fun sort() {
        if (list_sort.isNotEmpty()) {
            popWnd.isOutsideTouchable = false
            popWnd.isFocusable = false
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = 0
            val recycler = view.findViewById<MaxHeightRecyclerView>(R.id.recycler)
            recycler.setLayoutManager(LinearLayoutManager(activity))
            recycler.setAdapter(adapterType)
            adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")
            view.findViewById<View>(R.id.view_type).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    popWnd.dismiss()
                    ivSort.setImageResource(R.drawable.down)
                }
            })
            popWnd.showAsDropDown(viewFour, 0, 0)
            ivType.setImageResource(R.drawable.down)
            ivSort.setImageResource(R.drawable.top)
            ivSort.isSelected = true
        }
    }

    /**
     * Opens only when list_sort is filled. The panel covers the whole window from 0,0, drawn over
     * the status bar with clipping off, and is focusable with INPUT_METHOD_NEEDED and
     * ADJUST_RESIZE so the price fields can take keyboard input.
     */
    fun screen() {
        if (list_sort.isNotEmpty()) {
            popWnd.isOutsideTouchable = true
            popWnd.isFocusable = true
            popWnd.isClippingEnabled = false
            DataUtils.fitPopupWindowOverStatusBar(popWnd, true)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_screen, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = R.style.mystyle2
            popWnd.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            popWnd.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            val recycler1 = view.findViewById<RecyclerView>(R.id.recycler_screen1)
            recycler1.setLayoutManager(GridLayoutManager(activity, 3))
            recycler1.setAdapter(adapterGrade)
            // The panel opens showing the committed choices, and the pending ones start from them.
            pos_grade1 = pos_grade
            pos_technician1 = pos_technician
            // The adapters are given the committed indices, so choices left unsubmitted last time
            // do not show.
            adapterGrade.notifyDataSetChanged(list_grade, pos_grade)
            val recycler2 = view.findViewById<RecyclerView>(R.id.recycler_screen2)
            recycler2.setLayoutManager(GridLayoutManager(activity, 3))
            recycler2.setAdapter(adapterTechnician)
            adapterTechnician.notifyDataSetChanged(list_technician, pos_technician)
            val price1 = view.findViewById<EditText>(R.id.price1)
            // Price fields start from the committed range.
            price1.setText(Editable.Factory.getInstance().newEditable(min_price))
            val price2 = view.findViewById<EditText>(R.id.price2)
            price2.setText(Editable.Factory.getInstance().newEditable(max_price))
            view.findViewById<TextView>(R.id.reset).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reset checks the committed filters. When none is applied, price range
                    // included, it only closes the panel; otherwise it clears every filter and
                    // reloads page 1.
                    if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(min_price)
                        && StringUtils.isSpace(max_price)
                    ) {
                        popWnd.dismiss()
                    } else {
                        // Clears both committed and pending values; intoData closes the panel, so
                        // the next screen() opens with empty fields.
                        pos_grade = -1
                        pos_grade1 = -1
                        shop_level = ""
                        pos_technician = -1
                        pos_technician1 = -1
                        js_level = ""
                        min_price = ""
                        max_price = ""
                        page = 1
                        intoData(true)
                        // The filter tab loses its highlight once no filter is active.
                        screen.isSelected = false
                        ivScreen.isSelected = false
                    }
                }
            })
            view.findViewById<TextView>(R.id.submit).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Copies pending choices into the committed ones before building the level
                    // parameters from them.
                    pos_grade = pos_grade1
                    // An index of -1 clears shop_level or js_level, so a level taken back is no
                    // longer sent.
                    shop_level = if (pos_grade != -1) list_grade[pos_grade].cate_id.toString() else ""
                    pos_technician = pos_technician1
                    js_level = if (pos_technician != -1) list_technician[pos_technician].cate_id.toString() else ""
                    // Prices are stored trimmed, as typed.
                    min_price = price1.text.toString().trim()
                    max_price = price2.text.toString().trim()
                    // The tab is highlighted when any filter is set; for example, no levels and
                    // price fields of only spaces trim to empty and leave it off.
                    if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(price1.text.toString().trim())
                        && StringUtils.isSpace(price2.text.toString().trim())
                    ) {
                        screen.isSelected = false
                        ivScreen.isSelected = false
                    } else {
                        screen.isSelected = true
                        ivScreen.isSelected = true
                    }
                    page = 1
                    intoData(true)
                }
            })
            // The backdrop closes without committing; pending picks are dropped because the next
            // screen() reseeds them from the committed ones.
            view.findViewById<View>(R.id.view_type).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    popWnd.dismiss()
                }
            })
            popWnd.showAtLocation(viewFour, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Handles only responses whose type is "服务". Page "1" replaces the banners, clears list1 and
     * scrolls to the top; later pages append. bannerList and serveList must be non-null, given the
     * !! calls.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "服务") {
            if (data.page == "1") {
                list_ad = data.bannerList!!
                bannerAd.setData(R.layout.item_two_ad, list_ad, null)
                list1.clear()
                recycler.smoothScrollToPosition(0)
            }
            pos = list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, pos)
            // An empty page ends load-more; the footer is told whether it was the first page, for
            // example page 1 with no items calls onLoadFinish(true, false), while an empty page 3
            // calls onLoadFinish(false, false).
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") loadMoreView.onLoadFinish(true, false) else loadMoreView.onLoadFinish(false, false)
            } else {
                recycler.loadMoreFinish(false, true)
            }
        }
    }

    /**
     * Height of one row of third-level categories, set in the layout listener in init; it stays 0
     * until that layout has run.
     */
    private var height = 0

    /**
     * Rebuilds the third-level ViewPager for the current list_type3 in pages of 10 items on a
     * 5-column grid, for example 23 items give ceil(2.3) = 3 pages of 10, 10 and 3. curIndex goes
     * back to 0 because the new adapter starts on the first page.
     */
    fun type1() {
        curIndex = 0
        list_adapter.clear()
        list_view.clear()
        // 每页显示10个三级分类
        val pageCount = Math.ceil(list_type3.size * 1.0 / 10).toInt()
        for (i in 0 until pageCount) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_one_recycler, null)
            val recycler = view.findViewById<RecyclerView>(R.id.recycler10)
            recycler.layoutManager = GridLayoutManager(activity, 5)
            val listener = object : OnItemClickListener {
                override fun onItemClick(kind: String, position: Int) {
                    // Maps the tap to list_type3, for example position 3 on the second page
                    // (curIndex 1) gives 1 * 10 + 3 = 13.
                    val index = curIndex * 10 + position
                    if (ClickUtils.isFastClick()) {
                        // Tapping the subcategory already chosen does nothing; otherwise only the
                        // current page keeps a highlight.
                        if (s_cate_id != list_type3[index].cate_id.toString()) {
                            for (j in 0 until pageCount) {
                                if (j != curIndex) list_adapter[j].setPos(-1) else list_adapter[j].setPos(position)
                                list_adapter[j].notifyDataSetChanged()
                            }
                            s_cate_id = list_type3[index].cate_id.toString()
                            page = 1
                            intoData(true)
                        }
                    }
                }
            }
            val adapter = Type_Three_Adapter1(activity, listener)
            recycler.setAdapter(adapter)
            // Each page's adapter receives the full list and its page number i.
            adapter.notifyDataSetChanged(list_type3, i)
            list_adapter.add(adapter)
            // Only the first page sets the ViewPager height: more than 5 items need two grid rows
            // (height * 2), and 5 or fewer need one.
            if (i == 0) {
                val layoutParams = viewpager.layoutParams
                if (list_type3.size > 5) {
                    layoutParams.height = height * 2
                } else {
                    layoutParams.height = height
                }
                viewpager.layoutParams = layoutParams
            }
            list_view.add(recycler)
        }
        // Set after the loop, so that an empty list_view also replaces the old pages.
        pageAdapter = Two_ViewPagerAdapter(list_view)
        viewpager.setAdapter(pageAdapter)
        // type1 runs again on every category change, so old listeners are removed to stop them
        // from stacking.
        viewpager.clearOnPageChangeListeners()
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                curIndex = p0
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
    }

    /**
     * Shows msg for every kind.
     */
    override fun showToast(kind: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
