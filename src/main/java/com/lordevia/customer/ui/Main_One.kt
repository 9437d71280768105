/*
 * Builds the home tab: init wires every click, banner and page callback, then data asks
 * presenter.home for content, and the reply comes back through onSuccess as a DataBean of type
 * "首页". onSuccess refills the three BGABanner strips and both adapters on every reply, but creates
 * the category pages only on the first one. Those pages keep list_tab, fragments and loaded
 * aligned by index. The ViewPager listener reads all three lists to start a page's first load when
 * it is selected. onActivityResult writes the address chosen in LocationActivity into the location
 * text.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import cn.bingoogolapple.bgabanner.BGABanner

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.One_Technician_Adapter
import com.lordevia.customer.adapter.One_Type_Adapter
import com.lordevia.customer.adapter.ViewpagerAdapter
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views

import kotterknife.bindView

/**
 * 首页 (MainActivity tab 0): banners, category row, flash-sale ads, recommended technicians and
 * ads from presenter.home, then one Main_One_Item page of recommended services per service
 * category under a TabLayout.
 */
class Main_One : Fragment(), Views {

    /**
     * Set in onActivityCreated from getActivity(). Every click handler and Glide call uses it, so
     * none of them may run before that point.
     */
    private lateinit var activity: AppCompatActivity

    // 地址与搜索
    private val llLocation: LinearLayout by bindView(R.id.ll_location)
    private val locationTv: TextView by bindView(R.id.location_tv)
    private val llSearch: LinearLayout by bindView(R.id.ll_search)
    /**
     * Holds the search title from the home reply; typeMore passes its current text on to
     * TypeActivity.
     */
    private val search: TextView by bindView(R.id.search)

    // 头部 (scrolls away above the tabs)
    private val llHead: LinearLayout by bindView(R.id.ll_head)
    private val banner: BGABanner by bindView(R.id.banner)
    private val typeMore: TextView by bindView(R.id.type_more)
    private val recyclerType: RecyclerView by bindView(R.id.recycler_type)
    /**
     * Uses the shared image adapter but has its own delegate, which opens the same screen
     * whichever item is tapped.
     */
    private val seckill: BGABanner by bindView(R.id.seckill)
    private val technicianMore: TextView by bindView(R.id.technician_more)
    private val recyclerTechnician: RecyclerView by bindView(R.id.recycler_technician)
    private val bannerAd: BGABanner by bindView(R.id.banner_ad)

    // 服务分类
    private val tablayout: TabLayout by bindView(R.id.one_tablayout)
    private val viewpager: ViewPager by bindView(R.id.one_viewpager)

    private lateinit var adapterType: One_Type_Adapter
    private lateinit var adapterTechnician: One_Technician_Adapter

    /**
     * Each list is replaced wholesale in onSuccess. The item click handlers index list_type and
     * list_technician by adapter position, so the adapters must always be given these same lists.
     */
    private var list_banner: ArrayList<DataBean.Banner> = ArrayList()//轮播
    private var list_type: ArrayList<DataBean.Cate> = ArrayList()//分类
    private var list_seckill: ArrayList<DataBean.Banner> = ArrayList()//秒杀广告
    private var list_technician: ArrayList<DataBean.Technician> = ArrayList()//推荐技师
    private var list_ad: ArrayList<DataBean.Banner> = ArrayList()//广告图
    /**
     * One tab per entry, index for index with fragments: "推荐" (cate_id "") then the service
     * categories of cateList1 and cateList2.
     */
    private var list_tab: ArrayList<DataBean.Cate> = ArrayList()
    /**
     * Page fragments in tab order. They are built once in onSuccess and handed to
     * ViewpagerAdapter.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Whether page i has asked for its first page yet. A Main_One_Item with a cate_id loads only
     * when its host calls data(p, cate_id, ispop), which happens the first time its tab is shown.
     */
    private var loaded: ArrayList<Boolean> = ArrayList()

    /**
     * The presenter answers through the Views callbacks onSuccess and showToast implemented below.
     */
    private val presenter = Presenter(this)

    /**
     * Inflates without attaching to the container, and binds the fragment to the returned view so
     * the bound fields below can find their views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_one, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Runs after onCreateView, so the bound views exist by the time init touches them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as AppCompatActivity
        // init must run before data, because onSuccess uses the adapters and banners it sets up.
        init()
        data()
    }

    /**
     * Can be called again to refresh the page. onSuccess then replaces the banners, categories and
     * technicians but leaves the existing pages as they are.
     */
    fun data() {
        presenter.home(activity, false)
    }

    /**
     * Only wires listeners and adapters. The lists those listeners read stay empty until onSuccess
     * fills them.
     */
    fun init() {
        // The head scrolls away under the tabs, and the pages scroll below the app bar.
        val headParams = llHead.layoutParams as AppBarLayout.LayoutParams
        headParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        llHead.layoutParams = headParams
        val pagerParams = viewpager.layoutParams as CoordinatorLayout.LayoutParams
        pagerParams.behavior = AppBarLayout.ScrollingViewBehavior()
        viewpager.layoutParams = pagerParams

        // 选择地址: LocationActivity returns 111 with the chosen (or located) address under "addr".
        llLocation.setOnClickListener {
            // Every handler in this fragment runs its action only when ClickUtils.isFastClick()
            // returns true.
            if (ClickUtils.isFastClick()) {
                startActivityForResult(Intent(activity, LocationActivity::class.java), 111)
            }
        }
        // 搜索
        llSearch.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Search_ServeActivity::class.java))
            }
        }

        // 轮播 and 广告图: a fw_id of "0" opens banner_url in a web page, any other id that service.
        val bannerDelegate = object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner, view: View, o: Any?, i: Int) {
                if (ClickUtils.isFastClick()) {
                    // The cast holds because all three strips are given DataBean.Banner lists in
                    // onSuccess.
                    val banner1 = o as DataBean.Banner
                    if (banner1.fw_id == "0") {
                        // A web banner with a blank URL does nothing, and a blank fw_id falls
                        // through both branches. For example, fw_id "0" with an empty banner_url
                        // opens nothing, while fw_id "12" opens Serve_XqActivity with fw_id "12".
                        if (!StringUtils.isSpace(banner1.banner_url))
                            startActivity(Intent(activity, WebviewActivity::class.java)
                                    .putExtra("url", banner1.banner_url)
                                    .putExtra("title", "详情"))
                    } else if (!StringUtils.isSpace(banner1.fw_id)) {
                        startActivity(Intent(activity, Serve_XqActivity::class.java)
                                .putExtra("fw_id", banner1.fw_id))
                    }
                }
            }
        }
        // Shared by all three strips. Each item uses R.layout.item_two_ad (set in onSuccess), and
        // its R.id.photo image is loaded from banner_img through GlideUtils.
        val bannerAdapter = object : BGABanner.Adapter<View, Any> {
            override fun fillBannerItem(banner: BGABanner, view: View, o: Any?, i: Int) {
                val photo = view.findViewById<ImageView>(R.id.photo)
                GlideUtils.setValue(activity, (o as DataBean.Banner).banner_img, photo)
            }
        }
        banner.setDelegate(bannerDelegate)
        banner.setAdapter(bannerAdapter)
        bannerAd.setDelegate(bannerDelegate)
        bannerAd.setAdapter(bannerAdapter)

        // 秒杀广告: opens the flash-sale list
        seckill.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner, view: View, o: Any?, i: Int) {
                if (ClickUtils.isFastClick()) {
                    // The item index i is ignored, so every flash-sale banner leads to the same
                    // list with type "1".
                    startActivity(Intent(activity, SeckillActivity::class.java).putExtra("type", "1"))
                }
            }
        })
        seckill.setAdapter(bannerAdapter)

        // 分类: a row of category icons, five to a screen width
        recyclerType.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // position indexes list_type, which must be the list last passed to
        // adapterType.notifyDataSetChanged.
        adapterType = One_Type_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    // The home categories (the ones with icons) are second-level ones, so state "2".
                    startActivity(Intent(activity, Serve_LbActivity::class.java)
                            .putExtra("cate_id", list_type[position].cate_id)
                            .putExtra("state", "2"))
                }
            }
        })
        recyclerType.adapter = adapterType
        // 全部分类: the category browser shows the search text in its own search box.
        typeMore.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, TypeActivity::class.java)
                        .putExtra("title", search.text.toString()))
            }
        }

        // 推荐技师: the top three side by side
        recyclerTechnician.layoutManager = GridLayoutManager(activity, 3)
        // position indexes list_technician, kept in step with the adapter by onSuccess.
        adapterTechnician = One_Technician_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Technician_XqActivity::class.java)
                            .putExtra("js_id", list_technician[position].js_id))
                }
            }
        })
        recyclerTechnician.adapter = adapterTechnician
        technicianMore.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Technician_LbActivity::class.java))
            }
        }

        // loaded, fragments and list_tab stay empty until the first home reply, and the listener
        // indexes all three by the page index i.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageSelected(i: Int) {
                // The flag is set before the load so that returning to the tab does nothing more.
                // For example, selecting tab 3 the first time calls data(1, list_tab[3].cate_id,
                // false), and selecting it again calls nothing.
                if (!loaded[i]) {
                    loaded[i] = true
                    (fragments[i] as Main_One_Item).data(1, list_tab[i].cate_id.toString(), false)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })
    }

    /**
     * Only replies of type "首页" are handled; other types are ignored. Every list is read with !!,
     * so a reply that lacks any of them throws a NullPointerException.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "首页") {
            list_banner = data.bannerList!!
            banner.setData(R.layout.item_two_ad, list_banner, null)
            // An empty list hides the strip instead of leaving a blank banner on screen.
            banner.visibility = if (list_banner.isEmpty()) View.GONE else View.VISIBLE

            list_type = data.cateList!!
            // notifyDataSetChanged(list) is the adapter's own overload that takes the new list;
            // the click handler above reads list_type by the same positions.
            adapterType.notifyDataSetChanged(list_type)

            list_seckill = data.adBannerList!!
            seckill.setData(R.layout.item_two_ad, list_seckill, null)
            seckill.visibility = if (list_seckill.isEmpty()) View.GONE else View.VISIBLE

            list_technician = data.technicianList!!
            adapterTechnician.notifyDataSetChanged(list_technician)

            list_ad = data.adBannerList1!!
            bannerAd.setData(R.layout.item_two_ad, list_ad, null)
            bannerAd.visibility = if (list_ad.isEmpty()) View.GONE else View.VISIBLE

            // 搜索标题
            search.text = data.text

            // The pages are built once; a later home reply leaves them as they are.
            if (fragments.isEmpty()) {
                // The first tab is a made-up category with an empty cate_id, so its page receives
                // "" under "cate_id" in its bundle.
                val recom = DataBean.Cate()
                recom.cate_id = ""
                recom.cate_name = "推荐"
                list_tab.add(recom)
                list_tab.addAll(data.cateList1!!)
                list_tab.addAll(data.cateList2!!)
                // For example, with two entries in cateList1 and three in cateList2, list_tab has
                // six entries, fragments six pages, and loaded is [true, false, false, false,
                // false, false].
                for (i in list_tab.indices) {
                    val bundle = Bundle()
                    bundle.putString("cate_id", list_tab[i].cate_id)
                    fragments.add(Main_One_Item.getInstance(bundle))
                    // The "推荐" page (cate_id "") loads itself.
                    loaded.add(i == 0)
                }
                // childFragmentManager ties the pages to this fragment's lifecycle rather than the
                // activity's.
                viewpager.adapter = ViewpagerAdapter(childFragmentManager, fragments)
                // Every page stays alive, so a page keeps its list when its tab is left.
                viewpager.offscreenPageLimit = fragments.size
                tablayout.tabMode = TabLayout.MODE_SCROLLABLE
                // setupWithViewPager creates the tabs from the pager adapter. The loop below then
                // replaces each tab's text with the category name at the same index.
                tablayout.setupWithViewPager(viewpager)
                for (i in list_tab.indices) {
                    tablayout.getTabAt(i)!!.text = list_tab[i].cate_name
                }
            }
        }
    }

    /**
     * Failures from any presenter call only show the message; no control on this page waits to be
     * re-enabled.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    /**
     * The handling below relies on data!!: a result with both codes at 111 but no intent would
     * throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A blank address (no location yet) keeps the current text.
        if (requestCode == 111 && resultCode == 111) {
            val addr = data!!.getStringExtra("addr")
            if (!StringUtils.isSpace(addr)) {
                locationTv.text = addr
            }
        }
    }
}
