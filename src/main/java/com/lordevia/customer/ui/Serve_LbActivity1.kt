/*
 * Shows a paged, two-column list of services for one category, with a banner and a swipeable grid
 * of third-level categories in the list header, and a filter bar for category, sort order and a
 * full-screen filter panel. Every change of category, sort, filter or page goes through intoData,
 * which asks the Presenter for data and closes any open popup. Results come back in onSuccess,
 * where a page "1" response resets the list, the banner and, if needed, the category choices. The
 * category and sort menus share one PopupWindow and one Dialog_Type_Adapter and swap its content
 * each time they open. The filter panel keeps applied choices apart from pending ones until
 * submit.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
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
import com.lordevia.customer.app.BaseActivity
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

import java.util.ArrayList

import kotterknife.bindView

class Serve_LbActivity1 : BaseActivity(),Views{

    private val back by bindView<ImageView>(R.id.back)
    private val search by bindView<TextView>(R.id.search)
    private val llSearch by bindView<LinearLayout>(R.id.ll_search)

    /**
     * Read once after layout to size the third-level category pager through height.
     */
    internal val llThreeType by bindView<LinearLayout>(R.id.ll_three_type)
    internal val photo by bindView<CircleImageView>(R.id.photo)
    private val type by bindView<TextView>(R.id.type1)
    private val ivType by bindView<ImageView>(R.id.iv_type1)
    private val llType by bindView<LinearLayout>(R.id.ll_type1)
    /**
     * Second-level categories, taken once from cateList3 of the first page-1 response and kept for
     * later loads; pos_type indexes it and its cate_id becomes cate_id.
     */
    var list_type2 = ArrayList<DataBean.Cate.Cate_2>()
    private var cate_id = ""
    private var s_cate_id = "" //小标
    /**
     * Rebuilt into pager pages of ten by type1 whenever a page-1 response arrives while is_three
     * is false.
     */
    var list_type3 = ArrayList<DataBean.Cate.Cate_2.Cate_3>() //三级分类
    /**
     * One adapter per pager page, in page order, so a click on one page can clear the selection on
     * all the others.
     */
    private var list_adapter= ArrayList<Type_Three_Adapter1>()

    private val sort by bindView<TextView>(R.id.sort1)
    private val ivSort by bindView<ImageView>(R.id.iv_sort1)
    private val llSort by bindView<LinearLayout>(R.id.ll_sort1)
    var list_sort = ArrayList<DataBean.Cate.Cate_2>()

    private val screen by bindView<TextView>(R.id.screen1)
    private val ivScreen by bindView<ImageView>(R.id.iv_screen1)
    private val llScreen by bindView<LinearLayout>(R.id.ll_screen1)
    private val viewFour by bindView<View>(R.id.view_four)

    private lateinit var activity:AppCompatActivity
    private lateinit var viewpager: ViewPager
    private lateinit var pageAdapter: Two_ViewPagerAdapter
    /**
     * Also kept current by onPageSelected, which the third-level click handler depends on to turn
     * a slot into a list index.
     */
    private var curIndex: Int = 0 //当前滑动到第几个页面position
    /**
     * Height of one row of third-level categories, worked out in the layout listener set on photo.
     */
    internal var height: Int = 0

    private var pos_type: Int = 0
    private var pos_sort :Int= 0
    /**
     * False only when a second-level category was just chosen, or before the first load, so the
     * next page-1 response rebuilds the third-level pager; sort, filter reset and third-level
     * clicks set it true to keep the pager as it is.
     */
    private var is_three = false //选择是二级还是三级

    var list_grade = ArrayList<DataBean.Cate>()
    private lateinit var adapterGrade: Dialog_Screen_Adapter
    /**
     * Applied grade index used by the last submit; pos_grade1 is the pending choice inside the
     * open panel. -1 means none.
     */
    private var pos_grade = -1
    private var pos_grade1 = -1
    private var shop_level = ""
    var list_technician = ArrayList<DataBean.Cate>()
    private lateinit var adapterTechnician: Dialog_Screen_Adapter
    /**
     * Same applied and pending pair as the grade indices, for the technician list.
     */
    private var pos_technician = -1
    private var pos_technician1 = -1
    private var js_level = ""
    private var min_price = ""
    private var max_price = ""

    private lateinit var loadMoreView: DefineLoadMoreView
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler_four)
    private lateinit var adapter: One_Serve_Adapter
    private var list1 = ArrayList<DataBean.Serve>()
    /**
     * Page to request next from the presenter; every new filter or category sets it back to 1,
     * load-more raises it.
     */
    private var page = 1
    /**
     * Size of list1 before the latest append, handed to the adapter together with the list.
     */
    private var pos = 0
    private var list_view: MutableList<View> = ArrayList()

    private lateinit var bannerAd: BGABanner
    private var list_ad = ArrayList<DataBean.Banner>() //轮播图

    /**
     * Single popup reused by type, sort and screen; each call replaces its content view and
     * settings.
     */
    private lateinit var popWnd: PopupWindow
    private var is_request = false
    private lateinit var adapterType: Dialog_Type_Adapter

    /**
     * Built with this activity as its Views, so results arrive in onSuccess and messages in
     * showToast.
     */
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_lb1)
        ButterKnife.bind(this)
        activity = this
        // init must run before data, since intoData dismisses popWnd and relies on the adapters
        // that init creates.
        init()
        data()
    }

    fun data() {
        list_sort = DataUtils.setSort()
        list_grade = DataUtils.setGrade()
        list_technician = DataUtils.setTechnician()

        // The launching intent has to carry both cate_id and s_cate_id; a missing extra throws
        // here.
        cate_id = intent.getStringExtra("cate_id")!!
        s_cate_id = intent.getStringExtra("s_cate_id")!!
        intoData(true)
    }

    /**
     * Sends every current filter, the chosen sort cate_id and the page number to the presenter;
     * ispop is passed through unchanged. list_sort must not be empty, as pos_sort indexes it.
     */
    fun intoData(ispop : Boolean ){
        presenter.serve_lb(activity, "", cate_id, s_cate_id, list_sort[pos_sort].cate_id.toString()
                , shop_level, js_level, min_price, max_price, page.toString(), ispop)
        // Any request closes the category, sort or filter popup, which is how submit and reset
        // close the filter panel.
        if (popWnd.isShowing) {
            popWnd.dismiss()
        }
    }

    fun init(){
        back.setOnClickListener {
            finish()
        }
        var title = intent.getStringExtra("title")
        search.setText(title)

        llSearch.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Search_ServeActivity::class.java))
            }
        }

        recycler.setHasFixedSize(true)
        recycler.setItemAnimator(null);
        // Two vertical columns with automatic gap handling off; the scroll listener below realigns
        // the columns instead.
        var manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        recycler.setLayoutManager(manager)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val positions = IntArray(2)
                // Fills one first fully visible position per span, so the array size has to match
                // the two columns.
                manager.findFirstCompletelyVisibleItemPositions(positions);
                // Position 1 is checked rather than 0, as the header view added to the recycler
                // takes the first position; when scrolling stops with it fully shown in either
                // column, spans are reassigned so the columns line up at the top again.
                var isFirstItemCompletelyVisible = newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)
                if (isFirstItemCompletelyVisible) {
                    manager.invalidateSpanAssignments()
                }
            }
        })
        loadMoreView = DefineLoadMoreView(activity)
        // 添加为Footer。
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        // The click position is taken as one past its index in list1.
        adapter = One_Serve_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, p: Int) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("fw_id", list1[p - 1].fw_id))
                }
            }
        })
        recycler.setAdapter(adapter)
        // Each load-more asks for the next page without resetting it; onSuccess appends the
        // result.
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                page++
                intoData(false)
            }
        })
        var view = layoutInflater.inflate(R.layout.item_serve_head, recycler, false)
        viewpager = view.findViewById<ViewPager>(R.id.two_viewpager)

        // Waits for layout so photo has a width, then makes it square and only after that measures
        // llThreeType, so height is based on the settled layout. Example: llThreeType 500 px tall
        // and dip2px giving 24 makes height 100 + 24 = 124.
        photo.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the sizing runs a single time and not on every later layout
                // pass.
                photo.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val params = photo.getLayoutParams()
                    params.height = photo.getWidth()
                photo.setLayoutParams(params)
                llThreeType.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        llThreeType.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        height = llThreeType.getHeight() / 5 + ScreenUtils.dip2px(activity, 8f)
                    }
                })
            }
        })

        bannerAd = view.findViewById<BGABanner>(R.id.two_ad)
        // A banner with fw_id "0" opens its banner_url in a web page, if the url is not blank; any
        // other non-blank fw_id opens that service's details. A blank fw_id does nothing.
        bannerAd.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner, itemView: View?, model: Any?, position: Int) {
                if (ClickUtils.isFastClick()) {
                    var banner = model as DataBean.Banner
                    if (banner.fw_id == "0") {
                        if (!StringUtils.isSpace(banner.banner_url)) {
                            startActivity(Intent(activity, WebviewActivity::class.java)
                                    .putExtra("url", banner.banner_url).putExtra("title", "详情"))
                        }
                    } else if (!StringUtils.isSpace(banner.fw_id)) {
                        startActivity(Intent(activity, Serve_XqActivity::class.java)
                                .putExtra("fw_id", banner.fw_id))
                    }
                }
            }
        })
        bannerAd.setAdapter(object : BGABanner.Adapter<View, Any> {
            override fun fillBannerItem(banner: BGABanner, itemView: View?, model: Any?, position: Int) {
                var photo = itemView!!.findViewById<ImageView>(R.id.photo)
                GlideUtils.setValue(activity, (model as DataBean.Banner).banner_img, photo)
            }
        })
        // The banner and the third-level pager are both in this header, so they scroll with the
        // list.
        recycler.addHeaderView(view)

        popWnd = PopupWindow(activity)
        popWnd.setTouchable(true)
        popWnd.setOnDismissListener {
        }

        // ivType being selected records that the category menu was the last one opened. Tapping
        // again then toggles it, and from any other state the popup is closed and reopened with
        // categories. ivSort loses its mark either way.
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
            ivSort.setSelected(false)
        }
        // Mirrors the category tab: a repeat tap toggles the sort menu, otherwise the popup is
        // switched to sort and ivType's mark is cleared.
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
            ivType.setSelected(false)
        }
        llScreen.setOnClickListener {
            popWnd.dismiss()
            screen()
        }

        // Shared by the category and sort menus; the label passed back tells which list was
        // tapped.
        adapterType = Dialog_Type_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, p: Int) {
                if (s == "分类") {
                    // A new second-level category clears s_cate_id and sets is_three false, so the
                    // reply brings a fresh third-level pager for this category.
                    pos_type = p
                    adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")
                    cate_id = list_type2[pos_type].cate_id.toString()
                    type.setText(list_type2[pos_type].cate_name)
                    s_cate_id=""
                    page = 1
                    is_three = false
                    intoData(true)
                    ivType.setImageResource(R.drawable.down)
                } else if (s == "排序") {
                    pos_sort = p
                    adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")
                    sort.setText(list_sort[pos_sort].cate_name)
                    page = 1
                    // A sort change keeps the current third-level pager and only reloads page 1.
                    is_three = true
                    intoData(true)
                    ivSort.setImageResource(R.drawable.down)
                }
            }
        })
        // Only changes the pending grade index; nothing is applied until submit. "取消" clears the
        // pending choice.
        adapterGrade = Dialog_Screen_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, p: Int) {
                if (s == "点击") {
                    pos_grade1 = p
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                } else if (s == "取消") {
                    pos_grade1 = -1
                    adapterGrade.notifyDataSetChanged(list_grade, pos_grade1)
                }
            }
        })
        adapterTechnician = Dialog_Screen_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(s: String, p: Int) {
                if (s == "点击") {
                    pos_technician1 = p
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                } else if (s == "取消") {
                    pos_technician1 = -1
                    adapterTechnician.notifyDataSetChanged(list_technician, pos_technician1)
                }
            }
        })
    }

    /**
     * Opens only once second-level categories have arrived.
     */
    fun type() {
        if (!list_type2.isEmpty()) {
            // Non-focusable and not outside-touchable, so touches outside the popup reach the
            // activity and the filter tabs keep working while it is open.
            popWnd.setOutsideTouchable(false)
            popWnd.setFocusable(false)
            var view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.setContentView(view)
            popWnd.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.setAnimationStyle(0)
            // The popup layout is inflated fresh each time, but adapterType is reused, so its list
            // and highlighted index are reset here to the categories.
            var recycler = view.findViewById<MaxHeightRecyclerView>(R.id.recycler)
            recycler.setLayoutManager(LinearLayoutManager(activity))
            recycler.setAdapter(adapterType)
            adapterType.notifyDataSetChanged(list_type2, pos_type, "分类")
            // view_type works as a tap-to-close area within the popup layout.
            view.findViewById<View>(R.id.view_type).setOnClickListener {
                ivType.setImageResource(R.drawable.down)
                popWnd.dismiss()
            }
            // Drops down right under viewFour, so the filter bar stays visible above it.
            popWnd.showAsDropDown(viewFour, 0, 0)
            ivType.setImageResource(R.drawable.top)
            ivSort.setImageResource(R.drawable.down)
            ivType.setSelected(true)
        }
    }

    /**
     * Same popup setup as type, filled with the sort choices instead.
     */
    fun sort() {
        if (!list_sort.isEmpty()) {
            popWnd.setOutsideTouchable(false)
            popWnd.setFocusable(false)
            var view = LayoutInflater.from(activity).inflate(R.layout.dialog_type, null, false)
            popWnd.setContentView(view)
            popWnd.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.setAnimationStyle(0)
            var recycler = view.findViewById<MaxHeightRecyclerView>(R.id.recycler)
            recycler.setLayoutManager(LinearLayoutManager(activity))
            recycler.setAdapter(adapterType)
            adapterType.notifyDataSetChanged(list_sort, pos_sort, "排序")
            view.findViewById<View>(R.id.view_type).setOnClickListener {
                popWnd.dismiss()
                ivSort.setImageResource(R.drawable.down)
            }
            popWnd.showAsDropDown(viewFour, 0, 0)
            ivType.setImageResource(R.drawable.down)
            ivSort.setImageResource(R.drawable.top)
            ivSort.setSelected(true)
        }
    }

    /**
     * Opens only when list_sort has entries.
     */
    fun screen() {
        if (!list_sort.isEmpty()) {
            // Unlike the menus, this panel is focusable so its price boxes can take input, and it
            // closes on an outside touch.
            popWnd.setOutsideTouchable(true)
            popWnd.setFocusable(true)
            // Clipping off together with the helper call lets the full-screen panel also cover the
            // status bar.
            popWnd.setClippingEnabled(false)
            DataUtils.fitPopupWindowOverStatusBar(popWnd, true)
            var view = LayoutInflater.from(activity).inflate(R.layout.dialog_screen, null, false)
            popWnd.setContentView(view)
            popWnd.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            popWnd.setHeight(WindowManager.LayoutParams.MATCH_PARENT)
            popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
            popWnd.setAnimationStyle(R.style.mystyle2)
            // The keyboard is allowed while the panel is open and resizes the panel instead of
            // covering the price boxes.
            popWnd.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //初始化控件
            var recycler1 = view.findViewById<RecyclerView>(R.id.recycler_screen1)
            recycler1.setLayoutManager(GridLayoutManager(activity, 3))
            recycler1.setAdapter(adapterGrade)
            // The panel shows the applied choices, and the pending ones start from them.
            pos_grade1 = pos_grade
            pos_technician1 = pos_technician
            // Highlights the applied index; pos_grade1 was just set to the same value above.
            adapterGrade.notifyDataSetChanged(list_grade, pos_grade)

            var recycler2 = view.findViewById<RecyclerView>(R.id.recycler_screen2)
            recycler2.setLayoutManager(GridLayoutManager(activity, 3))
            recycler2.setAdapter(adapterTechnician)
            adapterTechnician.notifyDataSetChanged(list_technician, pos_technician)

            // The price boxes open with the prices already applied, which min_price and max_price
            // keep until the next submit or reset.
            var min = view.findViewById<EditText>(R.id.price1)
            min.setText(Editable.Factory.getInstance().newEditable(min_price))
            var max = view.findViewById<EditText>(R.id.price2)
            max.setText(Editable.Factory.getInstance().newEditable(max_price))

            view.findViewById<TextView>(R.id.reset).setOnClickListener {
                // If no filter is applied, price range included, reset only closes the panel and
                // no new request is made.
                if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(min_price) && StringUtils.isSpace(max_price)) {
                    popWnd.dismiss()
                } else {
                    // Both applied and pending indices are cleared along with the derived levels
                    // and prices, so the next panel opens empty.
                    pos_grade = -1
                    pos_grade1 = -1
                    shop_level = ""
                    pos_technician = -1
                    pos_technician1 = -1
                    js_level = ""
                    min_price = ""
                    max_price = ""

                    page = 1
                    // Resetting filters keeps the current third-level pager.
                    is_three = true
                    intoData(true)
                    screen.setSelected(false)
                    ivScreen.setSelected(false)
                }
            }
            view.findViewById<TextView>(R.id.submit).setOnClickListener {
                // Pending choices become applied ones. Example: picking grade slot 2 sets
                // pos_grade to 2 and shop_level to list_grade[2].cate_id as a string.
                pos_grade = pos_grade1
                // shop_level and js_level follow the choice made. With -1 they are cleared.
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
                // Prices are stored trimmed and sent as entered, with no number check.
                min_price = min.getText().toString().trim()
                max_price = max.getText().toString().trim()

                // The screen tab is marked only while at least one grade, technician or price
                // filter is applied.
                if (pos_grade == -1 && pos_technician == -1 && StringUtils.isSpace(min.getText().toString().trim()) && StringUtils.isSpace(max.getText().toString().trim())) {
                    screen.setSelected(false)
                    ivScreen.setSelected(false)
                } else {
                    screen.setSelected(true)
                    ivScreen.setSelected(true)
                }

                // Submit does not close the panel itself; intoData dismisses it when the request
                // is sent.
                page = 1
                intoData(true)
            }
            view.findViewById<View>(R.id.view_type).setOnClickListener {
                popWnd.dismiss()
            }
            popWnd.showAtLocation(viewFour, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    override fun onSuccess(data: DataBean) {
        // Only responses tagged "服务" are handled; anything else is ignored.
        if (data.type == "服务") {
            // A first page replaces the banner and empties the list before the new items are
            // added.
            if (data.page == "1") {
                list_ad = data.bannerList!!
                bannerAd.setData(R.layout.item_two_ad, list_ad, null)
                list1.clear()
                if (list_type2.isEmpty()) {
                    list_type2 = data.cateList3!!
                    // pos is the server's index of the current second-level category within
                    // cateList3.
                    pos_type = data.pos!!
                    type.setText(list_type2[pos_type].cate_name)
                }
                if (!is_three) {
                    list_type3 = data.cateList4!!
                    // pos1 is the selected item's index in the full third-level list, which type1
                    // splits into page and slot.
                    type1(data.pos1!!)
                }
                recycler.smoothScrollToPosition(0)
            }
            // Recorded before the append, so it is the index where the new items start.
            pos = list1.size
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1, pos)
            // An empty page tells the recycler there is nothing more to load; the footer is told
            // separately whether it was the first page that came back empty.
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
        }
    }

    /**
     * Splits list_type3 into pages of ten, each a five-column grid of two rows, and puts them into
     * the header ViewPager with the page holding pos_three shown. Example: 23 items and pos_three
     * 14 give three pages, current page 14 / 10 = 1 and highlighted slot 14 % 10 = 4.
     */
    fun type1(pos_three :Int) {
        //当前是第几页
        curIndex = pos_three/10
        list_adapter.clear()
        list_view.clear()
        //总共多少页
        var pageCount: Int = Math.ceil(list_type3.size * 1.0 / 10).toInt()
        //填充每页的RecyclerView
        for (i in 0..(pageCount - 1)) {
            var view = LayoutInflater.from(activity).inflate(R.layout.item_one_recycler, null)
            var recycler10 = view.findViewById<RecyclerView>(R.id.recycler10)
            recycler10.setLayoutManager(GridLayoutManager(activity, 5))
            var adapter = Type_Three_Adapter1(activity, object : OnItemClickListener {
                override fun onItemClick(s: String, p: Int) {
                    // Turns the tapped slot into a list index. Example: slot 2 on page 2 gives 2 *
                    // 10 + 2 = 22.
                    var index = curIndex * 10 + p //在三级分类列表中的位置
                    if (ClickUtils.isFastClick()) {
                        // Tapping the third-level category that is already selected sends no
                        // request.
                        if (s_cate_id != list_type3[index].cate_id.toString()) {
                            // Exactly one page keeps a highlight after a tap, the one being
                            // viewed; all other pages are cleared.
                            for (i in 0..(pageCount - 1)) {
                                if (i != curIndex) {
                                    list_adapter[i].setPos(-1)
                                } else {
                                    list_adapter[i].setPos(p)
                                }
                                list_adapter[i].notifyDataSetChanged()
                            }
                            is_three = true
                            s_cate_id = list_type3[index].cate_id.toString()
                            page = 1
                            intoData(true)
                        }
                    }
                }
            })
            recycler10.setAdapter(adapter)
            if (i == curIndex) {
                // Only the page holding pos_three gets a highlighted slot; the rest start with
                // none.
                adapter.setPos(pos_three%10)
            }
            // The page number lets the adapter show its own ten-item slice of the shared list.
            adapter.notifyDataSetChanged(list_type3, i)
            list_adapter.add(adapter)
            // Sized once per rebuild: more than five items need two grid rows. Example: height 124
            // gives 248 for six or more items and 124 for five or fewer.
            if (i == 0) {
                var params = viewpager.getLayoutParams()
                if (list_type3.size > 5) {
                    params.height = height * 2
                } else {
                    params.height = height
                }
                viewpager.setLayoutParams(params)
            }
            list_view.add(recycler10)
        }
        // Set after the loop, so that an empty list_view also replaces the old pages.
        pageAdapter = Two_ViewPagerAdapter(list_view)
        viewpager.setAdapter(pageAdapter)
        // Jumps without animation to the page of the selected item.
        viewpager.setCurrentItem(curIndex, false)
        // Listeners from earlier rebuilds are dropped, so only one ever updates curIndex.
        viewpager.clearOnPageChangeListeners()
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageSelected(i: Int) {
                curIndex = i
            }
        })
    }

    /**
     * Every message from the presenter is shown as a short toast; type is not used.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
