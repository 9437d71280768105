/*
 * Shows a screen with two tabbed pages of saved items: services and Clubs. onCreate binds the
 * views and calls init. init builds both fragments, attaches them to the pager through the adapter
 * and gives each tab a custom title view. A tab listener switches pages and marks the title and
 * indicator as selected. The Club fragment's data is requested only the first time its tab is
 * chosen.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.ViewpagerAdapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.view.CustomViewpager
import com.lzy.okgo.OkGo
import kotterknife.bindView

/*
 * 我的收藏界面
 * 里面共2个页面
 * 收藏的服务 和 收藏的Club
 * */
class My_CollectActivity : BaseActivity() {

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val tablayout: TabLayout by bindView(R.id.tablayout)
    private val viewpager: CustomViewpager by bindView(R.id.viewpager)

    /**
     * The order of the titles must match the fragment order in fragmentlist, because tab i shows
     * page i.
     */
    private val tabList = arrayListOf("收藏的服务", "收藏的Club")
    private lateinit var adapter: ViewpagerAdapter
    //是不是第一次去请求，去过了，以后就不请求了
    private var is_request = false
    private var fragmentlist = ArrayList<Fragment>()
    /**
     * Holds this activity for use as the inflater context and as the tag whose OkGo requests are
     * cancelled in onDestroy.
     */
    private lateinit var activity: AppCompatActivity


    //服务的收藏Fragment
    private lateinit var serve: My_Collect_Serve
    //Club的收藏Fragment
    private lateinit var friends: My_Collect_Friend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_collect)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    fun init() {

        back.setOnClickListener {
            finish()
        }

        title.text = "我的收藏"

        serve = My_Collect_Serve()
        fragmentlist.add(serve)

        friends = My_Collect_Friend()
        fragmentlist.add(friends)

        // If the title count and page count ever differ, no adapter is set and the tabs stay
        // empty.
        if (tabList.size != fragmentlist.size) return

        adapter = ViewpagerAdapter(supportFragmentManager, fragmentlist)
        viewpager.adapter = adapter
        // The limit equals the page count (2), so the Club page stays alive once it is created and
        // keeps the data it loaded.
        viewpager.offscreenPageLimit = tabList.size
        tablayout.setupWithViewPager(viewpager)
        viewpager.setNoScroll(true)
        //设置标签
        (0 until tabList.size).forEach {
            tablayout.getTabAt(it)!!.customView = LayoutInflater.from(activity).inflate(R.layout.item_title2, null)
            val titleTv = tablayout.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title_tv)
            // The first tab is marked selected here because the listener is added afterwards and
            // gets no call for the tab that starts out selected.
            if (0 == it) {
                titleTv.isSelected = true
                val indicator = tablayout.getTabAt(it)!!.customView!!.findViewById<View>(R.id.view)
                indicator.isSelected = true
            }
            titleTv.text = tabList[it]
        }
        //点击事件
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.title_tv).isSelected = true
                tab.customView!!.findViewById<View>(R.id.view).isSelected = true
                // Passing false switches pages without the scroll animation.
                viewpager.setCurrentItem(tab.position, false)
                //收藏的Club页面，第一次选中时加载数据
                if (1 == tab.position && !is_request) {
                    friends.data(true)
                    is_request = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.title_tv).isSelected = false
                tab.customView!!.findViewById<View>(R.id.view).isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        //取消OKgo请求
        OkGo.getInstance().cancelTag(activity)
    }



}
