/*
 * Shows a two-column staggered list of service items under a header with an ad banner and a paged
 * grid of subcategories, and lets the user narrow the list with a category dropdown, a sort
 * dropdown and a full-screen filter popup. onActivityCreated runs init, which wires the list, the
 * header, one shared PopupWindow and the popup adapters, then data, which loads the fixed choice
 * lists and asks the Presenter for categories. Results come back through onSuccess: a category
 * result fills the category state and triggers the first service request, and a service result
 * appends one page. Every filter change resets page to 1 and goes through intoData, which sends
 * all current filter fields together and closes the popup.
 */
package com.lordevia.customer.ui

import android.content.Intent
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
 * Implements Views so the Presenter built from this fragment can report results through onSuccess
 * and messages through showToast.
 */
class Main_Two : Fragment(), Views {

    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: One_Serve_Adapter
    private lateinit var adapterType: Dialog_Type_Adapter
    private lateinit var adapterGrade: Dialog_Screen_Adapter
    private lateinit var adapterTechnician: Dialog_Screen_Adapter
    private lateinit var pageAdapter: Two_ViewPagerAdapter
    /**
     * One PopupWindow is reused by the category, sort and filter popups; type, sort and screen
     * each swap its content view and settings before showing it, so only one of them can be open
     * at a time.
     */
    private lateinit var popWnd: PopupWindow

    private lateinit var loadMoreView: DefineLoadMoreView
    private var is_request: Boolean = false
    /**
     * Size of list1 before the latest page was appended, passed to the adapter as the index where
     * the new items start.
     */
    private var pos = 0

    private lateinit var viewpager: ViewPager
    private lateinit var bannerAd: BGABanner
    /**
     * Index of the subcategory pager page on screen; type1 resets it to 0, the page-change
     * listener updates it, and item clicks use it to turn a page-local position into an index in
     * list_type3.
     */
    private var curIndex: Int = 0
    /**
     * Pixel height of one subcategory grid row, measured once in init; it stays 0 until that
     * layout pass has run.
     */
    private var height: Int = 0

    internal val llThreeType: LinearLayout by bindView(R.id.ll_three_type)
    internal val photo: CircleImageView by bindView(R.id.photo)

    // 分类
    private val type: TextView by bindView(R.id.type)
    private val ivType: ImageView by bindView(R.id.iv_type)
    private val llType: LinearLayout by bindView(R.id.ll_type)
    /**
     * Index into list_type2 of the chosen category; it starts at 0, so the first category is
     * picked when categories arrive.
     */
    private var pos_type = 0

    /**
     * Category id sent with each service request; empty until categories load.
     */
    private var cate_id = ""
    var list_type2: ArrayList<DataBean.Cate.Cate_2> = ArrayList()
    /**
     * Subcategory id sent with each request; cleared whenever the category changes, so the request
     * then carries the category alone.
     */
    private var s_cate_id = ""
    var list_type3: ArrayList<DataBean.Cate.Cate_2.Cate_3> = ArrayList()
    /**
     * One adapter per subcategory page, in page order, kept so a tap on one page can clear the
     * highlight on all the others.
     */
    private var list_adapter: ArrayList<Type_Three_Adapter1> = ArrayList()

    // 排序
    private val sort: TextView by bindView(R.id.sort)
    private val ivSort: ImageView by bindView(R.id.iv_sort)
    private val llSort: LinearLayout by bindView(R.id.ll_sort)
    /**
     * Index into list_sort whose cate_id is sent as the sort field, so list_sort must be filled
     * before intoData runs; data() does this before requesting categories.
     */
    private var pos_sort = 0
    var list_sort: ArrayList<DataBean.Cate.Cate_2> = ArrayList()

    // 筛选
    private val screen: TextView by bindView(R.id.screen)
    private val ivScreen: ImageView by bindView(R.id.iv_screen)
    private val llScreen: LinearLayout by bindView(R.id.ll_screen)
    private val viewTwo: View by bindView(R.id.view_two)
    var list_grade: ArrayList<DataBean.Cate> = ArrayList()
    /**
     * pos_grade is the applied shop-level index and pos_grade1 the pending one picked inside the
     * filter popup; -1 means none. Only submit copies pending into applied, so closing the popup
     * without submitting drops the pending choice.
     */
    private var pos_grade = -1
    private var pos_grade1 = -1
    /**
     * Level id sent with requests, taken from list_grade at submit time; empty when no level is
     * applied.
     */
    private var shop_level = ""
    var list_technician: ArrayList<DataBean.Cate> = ArrayList()
    /**
     * Same applied and pending pair as pos_grade and pos_grade1, for the technician level list.
     */
    private var pos_technician = -1
    private var pos_technician1 = -1
    private var js_level = ""
    /**
     * Applied price bounds as the trimmed text typed into the filter popup; empty when not set,
     * and sent unchanged.
     */
    private var min_price = ""
    private var max_price = ""

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler_two)
    /**
     * Page number for the service request, starting at 1; load-more increments it and every filter
     * change resets it to 1.
     */
    private var page = 1
    /**
     * All loaded service items in display order; cleared when a page-1 result arrives.
     */
    private var list1: ArrayList<DataBean.Serve> = ArrayList()
    private var list_view: ArrayList<View> = ArrayList()
    private var list_ad: ArrayList<DataBean.Banner> = ArrayList()

    private val presenter = Presenter(this)

    /**
     * The bindView properties look their views up lazily from the fragment's view, so they can
     * only be read after this returns a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        val view = inflater.inflate(R.layout.main_two, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host activity is not an AppCompatActivity.
        activity = getActivity() as AppCompatActivity

        // init must run before data, because the category result calls intoData, which reads
        // popWnd and the list views that init sets up.
        init()

        data()
    }

    /**
     * Loads the sort, shop-level and technician-level choices from DataUtils, then requests
     * categories; the answer arrives in onSuccess and starts the first service load.
     */
    fun data() {
        list_sort = DataUtils.setSort()

        list_grade = DataUtils.setGrade()

        list_technician = DataUtils.setTechnician()

        presenter.type(activity, false)
    }

    /**
     * Sends one service request carrying every current filter field, with the fixed string "1"
     * first and ispop passed through to the Presenter. After sending it closes whichever popup is
     * open, so callers need not dismiss it themselves.
     */
    fun intoData(ispop: Boolean) {
        presenter.serve_lb(activity, "1", cate_id, s_cate_id, list_sort[pos_sort].cate_id.toString(), shop_level, js_level, min_price, max_price, page.toString(), ispop)

        if (popWnd.isShowing) {
            popWnd.dismiss()
        }
    }

    fun init() {
        recycler.setHasFixedSize(true) // 提升效率
        // With no item animator, the whole-list refreshes done through notifyDataSetChanged are
        // not animated.
        recycler.itemAnimator = null
        // 交错网格布局
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, items are not moved between spans on their own; the scroll
        // listener below recomputes spans instead.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = manager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val positions = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(positions)
                // When scrolling stops with position 1 fully visible in either span, span
                // assignments are recomputed so the top of the grid lines up again. Position 1 is
                // the first item after the header.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
                    manager.invalidateSpanAssignments()
                }
            }
        })

        // The same view is both the footer and the load-more indicator; onSuccess tells it when
        // the list has ended.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        adapter = One_Serve_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, position: Int) {
                // Clicks are acted on only when ClickUtils.isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    // The position is shifted by one to skip the header row when indexing list1.
                    startActivity(Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("fw_id", list1[position - 1].fw_id))
                }
            }
        })
        recycler.adapter = adapter

        // Load-more asks for the next page with ispop false; onSuccess appends the result.
        recycler.setLoadMoreListener { page++; intoData(false) }

        val view = layoutInflater.inflate(R.layout.item_serve_head, recycler, false)
        viewpager = view.findViewById(R.id.two_viewpager)

        // Once photo is laid out, its height is set to its width to make it square, and only then
        // is llThreeType's next layout used to measure the row height for type1. Each listener
        // removes itself, so this runs only once.
        photo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                photo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams = photo.layoutParams
                layoutParams.height = photo.width
                photo.layoutParams = layoutParams

                llThreeType.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        llThreeType.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Example: if llThreeType is 500 px tall and 8 dp is 24 px on the device,
                        // height = 500 / 5 + 24 = 124.
                        height = llThreeType.height / 5 + ScreenUtils.dip2px(activity, 8f)
                    }
                })
            }
        })

        bannerAd = view.findViewById(R.id.two_ad)
        // A banner whose fw_id is "0" opens its banner_url in WebviewActivity; any other non-blank
        // fw_id opens that service's detail screen. Blank values do nothing.
        bannerAd.setDelegate { banner, view, o, position ->
            if (ClickUtils.isFastClick()) {
                val banner1 = o as DataBean.Banner
                if (banner1.fw_id == "0") {
                    if (!StringUtils.isSpace(banner1.banner_url)) {
                        startActivity(Intent(activity, WebviewActivity::class.java)
                                .putExtra("url", banner1.banner_url)
                                .putExtra("title", "详情"))
                    }
                } else {
                    if (!StringUtils.isSpace(banner1.fw_id)) {
                        startActivity(Intent(activity, Serve_XqActivity::class.java)
                                .putExtra("fw_id", banner1.fw_id))
                    }
                }
            }
        }
        // Each banner page loads banner_img into the ImageView with id photo in the page layout
        // given to setData.
        bannerAd.setAdapter { banner, view, o, position ->
            val view1: ImageView = view!!.findViewById(R.id.photo)
            val banner1: DataBean.Banner = o as DataBean.Banner
            GlideUtils.setValue(activity, banner1.banner_img, view1)
        }

        // The header takes position 0 of the list, which is why item positions elsewhere are
        // offset by one.
        recycler.addHeaderView(view)

        popWnd = PopupWindow(activity)
        popWnd.isTouchable = true
        popWnd.setOnDismissListener { }

        // If ivType marks the category popup as the last one opened, a tap toggles it: it closes
        // if showing and reopens otherwise. If not, the open popup is closed and the category
        // popup opened. ivSort is then unmarked, so the next sort tap opens its popup instead of
        // toggling.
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

        // Same as the category header tap for the sort popup, with the roles of ivType and ivSort
        // swapped.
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

        // The filter header always closes any open popup and opens the filter popup; it never
        // toggles.
        llScreen.setOnClickListener {
            popWnd.dismiss()
            screen()
        }

        // One adapter serves both the category and sort lists; the tag passed back, "分类" or "排序",
        // says which list the position belongs to.
        adapterType = Dialog_Type_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, position: Int) {
                if (s == "分类") {
                    pos_type = position
                    adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")

                    // Choosing a category drops any subcategory, reloads page 1 and rebuilds the
                    // subcategory pager from the new category's cateList.
                    cate_id = list_type2[pos_type].cate_id.toString()
                    type.text = list_type2[pos_type].cate_name
                    s_cate_id = ""
                    page = 1
                    intoData(true)

                    // !! throws if the chosen category has no cateList.
                    list_type3 = list_type2[pos_type].cateList!!
                    type1()

                    ivType.setImageResource(R.drawable.down)
                } else if (s == "排序") {
                    pos_sort = position
                    adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")

                    sort.text = list_sort[pos_sort].cate_name
                    page = 1
                    intoData(true)

                    ivSort.setImageResource(R.drawable.down)
                }
            }
        })

        // Grade taps only change the pending pos_grade1: "点击" picks a position and "取消" sets it
        // back to -1. Nothing is sent until submit.
        adapterGrade = Dialog_Screen_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, position: Int) {
                if (s == "点击") {
                    pos_grade1 = position
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                } else if (s == "取消") {
                    pos_grade1 = -1
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                }
            }
        })

        // Same pending-only handling as adapterGrade, for pos_technician1.
        adapterTechnician = Dialog_Screen_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, position: Int) {
                if (s == "点击") {
                    pos_technician1 = position
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                } else if (s == "取消") {
                    pos_technician1 = -1
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                }
            }
        })
    }

    /**
     * Does nothing until categories have loaded. Otherwise it sets the shared popup up as a
     * non-focusable dropdown under viewTwo that lists list_type2 with pos_type highlighted. It
     * then flips the arrows so only ivType points up and marks ivType as the open popup for the
     * header toggle.
     */
    fun type() {
        if (list_type2.isNotEmpty()) {
            popWnd.setOutsideTouchable(false)
            popWnd.setFocusable(false)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = 0

            val recycler: MaxHeightRecyclerView = view.findViewById(R.id.recycler)
            recycler.layoutManager = LinearLayoutManager(activity)
            recycler.adapter = adapterType
            adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")

            // A tap on view_type closes the popup and resets the category arrow.
            view.findViewById<View>(R.id.view_type).setOnClickListener {
                ivType.setImageResource(R.drawable.down)
                popWnd.dismiss()
            }

            popWnd.showAsDropDown(viewTwo, 0, 0)

            ivType.setImageResource(R.drawable.top)

            ivSort.setImageResource(R.drawable.down)

            ivType.isSelected = true
        }
    }

    /**
     * Same as type for the sort list, with pos_sort highlighted and ivSort marked as the open
     * popup.
     */
    fun sort() {
        if (list_sort.isNotEmpty()) {
            popWnd.setOutsideTouchable(false)
            popWnd.setFocusable(false)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = 0

            val recycler: MaxHeightRecyclerView = view.findViewById(R.id.recycler)
            recycler.layoutManager = LinearLayoutManager(activity)
            recycler.adapter = adapterType
            adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")

            view.findViewById<View>(R.id.view_type).setOnClickListener {
                popWnd.dismiss()
                ivSort.setImageResource(R.drawable.down)
            }

            popWnd.showAsDropDown(viewTwo, 0, 0)

            ivType.setImageResource(R.drawable.down)

            ivSort.setImageResource(R.drawable.top)

            ivSort.isSelected = true
        }
    }

    /**
     * Runs only when list_sort is non-empty. It turns the shared popup into a focusable
     * full-screen sheet drawn over the status bar that resizes for the keyboard. The level grids
     * and price fields start from the applied values.
     */
    fun screen() {
        if (list_sort.isNotEmpty()) {
            popWnd.setOutsideTouchable(true)
            popWnd.setFocusable(true)
            popWnd.setClippingEnabled(false)
            DataUtils.fitPopupWindowOverStatusBar(popWnd, true)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_screen, null, false)
            popWnd.contentView = view
            popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.height = ViewGroup.LayoutParams.MATCH_PARENT
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.animationStyle = R.style.mystyle2
            popWnd.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            popWnd.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            val recycler1: RecyclerView = view.findViewById(R.id.recycler_screen1)
            // Both level lists are shown as grids of three columns.
            recycler1.layoutManager = GridLayoutManager(activity, 3)
            recycler1.adapter = adapterGrade
            // The popup shows the applied choices, and the pending ones start from them.
            pos_grade1 = pos_grade
            pos_technician1 = pos_technician
            adapterGrade.notifyDataSetChanged(list_grade, pos_grade)

            val recycler2: RecyclerView = view.findViewById(R.id.recycler_screen2)
            recycler2.layoutManager = GridLayoutManager(activity, 3)
            recycler2.adapter = adapterTechnician
            adapterTechnician.notifyDataSetChanged(list_technician, pos_technician)

            val price1: EditText = view.findViewById(R.id.price1)
            // The fields are filled from the applied bounds, so typed text that was never
            // submitted is gone the next time the popup opens.
            price1.text = Editable.Factory.getInstance().newEditable(min_price)

            val price2: EditText = view.findViewById(R.id.price2)
            price2.text = Editable.Factory.getInstance().newEditable(max_price)

            view.findViewById<TextView>(R.id.reset).setOnClickListener {
                // If nothing is applied, price range included, reset just closes the popup.
                // Otherwise it clears both the applied and the pending filters and reloads page 1.
                // intoData also dismisses the popup.
                if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(min_price) && StringUtils.isSpace(max_price)) {
                    popWnd.dismiss()
                } else {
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

                    screen.isSelected = false
                    ivScreen.isSelected = false
                }
            }

            view.findViewById<TextView>(R.id.submit).setOnClickListener {
                // Submit commits the pending selections and turns their positions into level ids.
                // The ids are cleared when no level is chosen.
                pos_grade = pos_grade1
                // Example: a pending index of 2 applies list_grade[2].cate_id as shop_level.
                if (pos_grade != -1) {
                    shop_level = list_grade[pos_grade].cate_id.toString()
                } else {
                    shop_level = ""
                }

                pos_technician = pos_technician1
                if (pos_technician != -1) {
                    js_level = list_technician[pos_technician].cate_id.toString()
                } else {
                    js_level = ""
                }

                min_price = price1.text.toString().trim()

                max_price = price2.text.toString().trim()

                // screen and ivScreen are marked selected whenever any filter is applied, so the
                // header shows that the list is filtered.
                if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(price1.text.toString().trim()) && StringUtils.isSpace(price2.text.toString().trim())) {
                    screen.isSelected = false
                    ivScreen.isSelected = false
                } else {
                    screen.isSelected = true
                    ivScreen.isSelected = true
                }

                page = 1
                intoData(true)
            }

            // A tap on view_type closes the popup and keeps the pending choices unapplied.
            view.findViewById<View>(R.id.view_type).setOnClickListener { popWnd.dismiss() }

            // NO_GRAVITY at (0, 0) places the full-screen popup at the window origin.
            popWnd.showAtLocation(viewTwo, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Dispatches on data.type. A "服务" result for page 1 replaces the banner and the list and
     * scrolls to the top, and every service result appends serveList and tells the adapter where
     * the new items begin. A "分类" result stores the category tree, takes the second level of its
     * first entry as list_type2, and starts the first service load and the subcategory pager.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "服务") {
            if (data.page == "1") {
                // !! throws if a page-1 result has no bannerList.
                list_ad = data.bannerList!!
                bannerAd.setData(R.layout.item_two_ad, list_ad, null)

                list1.clear()
                recycler.smoothScrollToPosition(0)
            }

            // Example: with 20 items loaded and 20 more arriving, pos is 20, so the adapter is
            // told the new items start at index 20.
            pos = list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, pos)

            // An empty page ends load-more. An empty page 3 calls onLoadFinish(false, false),
            // while an empty page 1 passes true as the first argument instead.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)

                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
        } else if (data.type == "分类") {
            // list_type1 lives in the companion object, so it is shared by every Main_Two instance
            // and outlives this fragment.
            list_type1 = data.cateList!!
            if (list_type1.isNotEmpty()) {
                list_type2 = list_type1[0].cateList!!
                if (list_type2.isNotEmpty()) {
                    // Uses the current pos_type, which is 0 on the first load.
                    type.text = list_type2[pos_type].cate_name
                    cate_id = list_type2[pos_type].cate_id.toString()
                    intoData(false)

                    list_type3 = list_type2[pos_type].cateList!!
                    type1()
                }
            }
        }
    }

    /**
     * Rebuilds the subcategory pager from list_type3 by splitting it into pages of 10, giving each
     * page its own grid adapter, sizing the pager from the first page and resetting curIndex. A
     * tap maps the page-local position to a list index through curIndex. If that subcategory is
     * not already chosen, the tap highlights it on the current page only, stores its id and
     * reloads page 1.
     */
    fun type1() {
        curIndex = 0

        list_adapter.clear()
        list_view.clear()

        // Each page shows up to 10 subcategories in a 5-column, two-row grid. For example, 23
        // items give ceil(2.3) = 3 pages, and an empty list gives 0 pages, so the pager is left
        // with an empty adapter.
        val pageCount = Math.ceil(list_type3.size * 1.0 / 10).toInt()
        for (h in 0 until pageCount) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_one_recycler, null).findViewById<RecyclerView>(R.id.recycler10)
            view.layoutManager = GridLayoutManager(activity, 5)
            val adapter = Type_Three_Adapter1(activity, object : OnItemClickListener {
                override fun onItemClick(s: String, position: Int) {
                    // Example: position 3 on the third page (curIndex 2) gives i1 = 2 * 10 + 3 =
                    // 23.
                    val i1 = curIndex * 10 + position
                    if (ClickUtils.isFastClick()) {
                        // Tapping the subcategory that is already chosen does nothing.
                        if (s_cate_id != list_type3[i1].cate_id.toString()) {
                            for (j in 0 until pageCount) {
                                if (j != curIndex) {
                                    list_adapter[j].setPos(-1)
                                } else {
                                    list_adapter[j].setPos(position)
                                }
                                list_adapter[j].notifyDataSetChanged()
                            }

                            s_cate_id = list_type3[i1].cate_id.toString()
                            page = 1
                            intoData(true)
                        }
                    }
                }
            })
            view.adapter = adapter
            // Each adapter gets the whole list_type3 together with its page index h.
            adapter.notifyDataSetChanged(list_type3, h)
            list_adapter.add(adapter)

            // The pager height is set once, from the first page. More than 5 subcategories need
            // two rows, so height * 2, and otherwise one row; for example, a height of 124 and 7
            // items give 248 px. If init's layout listener has not run yet, height is still 0.
            if (h == 0) {
                val layoutParams = viewpager.layoutParams
                if (list_type3.size > 5) {
                    layoutParams.height = height * 2
                } else {
                    layoutParams.height = height
                }
                viewpager.layoutParams = layoutParams
            }

            list_view.add(view)
        }

        // The pager adapter is built once all pages are made, even when there are none.
        pageAdapter = Two_ViewPagerAdapter(list_view)
        viewpager.adapter = pageAdapter

        // type1 runs again on every category change, so the old listener is removed before the new
        // one is added.
        viewpager.clearOnPageChangeListeners()
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageSelected(i: Int) {
                curIndex = i
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })
    }

    /**
     * Only msg is shown; s is not used.
     */
    override fun showToast(s: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    companion object {
        /**
         * Top-level category tree from the last category result, held in the companion object
         * rather than in this fragment.
         */
        var list_type1: ArrayList<DataBean.Cate> = ArrayList()
    }
}
