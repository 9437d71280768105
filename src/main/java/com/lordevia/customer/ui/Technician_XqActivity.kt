/*
 * Shows a technician's profile page. Each request goes through the presenter, which answers
 * through onSuccess or showToast with a type string: "主页" for the profile load and "关注" for the
 * follow toggle. The response fills the header views and pushes data into the profile and photo
 * fragments of a five-page pager. Follow, refresh, reward and chat all rely on js_id from the
 * launching intent, and the chat button also needs the technician set by the latest profile
 * response.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lordevia.customer.R
import com.lordevia.customer.adapter.ViewpagerAdapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

class Technician_XqActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val appbar: AppBarLayout by bindView(R.id.appbar)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val name: TextView by bindView(R.id.name)
    private val gz: TextView by bindView(R.id.gz)
    private val introduce: TextView by bindView(R.id.introduce)
    private val fans: TextView by bindView(R.id.fans)
    private val orderNumber: TextView by bindView(R.id.order_number)
    private val serveNumber: TextView by bindView(R.id.serve_number)
    private val rateNumber: TextView by bindView(R.id.rate_number)
    private val tablayout: TabLayout by bindView(R.id.tablayout)
    private val viewpager: ViewPager by bindView(R.id.viewpager)
    /**
     * The tab titles are matched to fragmentlist by index, so the order here must match the order
     * in which init adds the fragments.
     */
    private val tabList = arrayListOf<String>("服务", "简介", "相册", "评价", "Club")
    private lateinit var serve: Technician_Serve
    private lateinit var profile: Technician_Profile
    private lateinit var photo: Technician_Photo
    private lateinit var pl: Technician_Pl
    private lateinit var friend: Technician_Friends
    private lateinit var adapter: ViewpagerAdapter
    private var fragmentlist = ArrayList<Fragment>()
    private val reward: TextView by bindView(R.id.reward)
    private val call: TextView by bindView(R.id.call)
    private val presenter = Presenter(this)
    /**
     * This is empty until init reads the "js_id" extra. Every later request and the reward screen
     * use this value.
     */
    private var js_id: String = ""
    /**
     * This starts as an empty bean and is replaced by each successful profile load. The call
     * button checks shop_id, so it stays inert until that first load.
     */
    private var technician: DataBean.Technician = DataBean.Technician()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.technician_xq)
        ButterKnife.bind(this)
        activity = this
        init()
        // The first load passes true for ispop, while pull-to-refresh passes false. The presenter
        // receives the flag unchanged.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "个人主页"
        js_id = intent.getStringExtra("js_id")
        gz.setOnClickListener {
            presenter.technician_gz(activity, 0, js_id, false)
            // The button stays disabled until the "关注" branch of onSuccess or showToast re-enables
            // it, so a second tap cannot send an overlapping follow request.
            gz.isEnabled = false
        }
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The offset is 0 only when the app bar is fully expanded and negative once it
                // collapses. A downward swipe therefore refreshes only at the top, and otherwise
                // scrolls the content back.
                refresh.setEnabled(verticalOffset >= 0)
            }
        })
        serve = Technician_Serve()
        fragmentlist.add(serve)
        profile = Technician_Profile()
        fragmentlist.add(profile)
        photo = Technician_Photo()
        fragmentlist.add(photo)
        pl = Technician_Pl()
        fragmentlist.add(pl)
        friend = Technician_Friends()
        fragmentlist.add(friend)
        // If a title or a fragment is added without its partner, this check fails and neither the
        // pager nor the tabs are set up.
        if (tabList.size == fragmentlist.size) {
            adapter = ViewpagerAdapter(supportFragmentManager, fragmentlist)
            viewpager.adapter = adapter
            // The limit is 5, so all pages stay alive. This keeps profile and photo created when
            // onSuccess calls into them.
            viewpager.offscreenPageLimit = tabList.size
            tablayout.setupWithViewPager(viewpager)
            for (i in 0 until tabList.size) {
                // setupWithViewPager creates one tab per adapter page, so indices 0 to 4 exist
                // here.
                val tab: TabLayout.Tab = tablayout.getTabAt(i)!!
                tab.customView =
                    LayoutInflater.from(activity)
                        .inflate(R.layout.item_title, null)
                val view = tab.customView!!.findViewById<TextView>(R.id.title_tv)
                // The first tab is highlighted by hand, because the listener below is attached
                // after the initial selection and never sees it.
                if (i == 0) {
                    view.isSelected = true
                    tab.customView!!.findViewById<View>(R.id.view).isSelected = true
                }
                view.text = tabList[i]
            }
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView!!.findViewById<TextView>(R.id.title_tv).isSelected = false
                    tab.customView!!.findViewById<View>(R.id.view).isSelected = false
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView!!.findViewById<TextView>(R.id.title_tv).isSelected = true
                    tab.customView!!.findViewById<View>(R.id.view).isSelected = true
                    // Passing false switches to the page without the scroll animation.
                    viewpager.setCurrentItem(tab.position, false)
                }
            })
        }
        reward.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(
                    Intent(
                        activity,
                        Technician_RewardActivity::class.java
                    ).putExtra("js_id", js_id)
                )
            }
        }
        call.setOnClickListener {
            // shop_id is blank until a profile response arrives, so the chat cannot open with
            // missing ids.
            if (ClickUtils.isFastClick()&&!StringUtils.isSpace(technician.shop_id)) {
                if (RongIM.getInstance()!= null) {
                    // The cache is filled before the chat opens, so the conversation shows this
                    // technician's name and face rather than an unknown user.
                    RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(
                            technician.shop_id,
                            technician.shop_name,
                            Uri.parse(technician.face)
                        )
                    )
                    RongIM.getInstance()
                        .startPrivateChat(activity, technician.shop_id, technician.shop_name)
                }
            }
        }
        refresh.setOnRefreshListener { data(false) }

    }

    fun data(ispop: Boolean) {
        presenter.technician_xq(activity, js_id, ispop)
    }

    override fun onSuccess(data: DataBean) {
        // The type field tells which request this response belongs to. Any other type is ignored.
        if (data.type == "主页") {
            //设置个人主页
            technician = data.technician!!
            GlideUtils.setValue(activity, technician.face, face)
            GlideUtils.setValue(activity, technician.level_img, rank)
            name.text = technician.shop_name
            // For example, shop_level "5" and desc "Hi" produce "5｜Hi".
            introduce.text = technician.shop_level + "｜" + technician.desc
            fans.text = technician.fensi + "\n粉丝数"
            // Any value other than "0" or "1" leaves the previous label in place.
            if (technician.is_gz == "0") {
                gz.text = "关注"
            } else if (technician.is_gz == "1") {
                gz.text = "已关注"
            }
            orderNumber.text = technician.count_order
            serveNumber.text = technician.count_fuwu
            rateNumber.text = technician.hpl + "%"
            profile.data(technician.desc.toString())
            photo.list = data.list_img!!
            photo.data()
            llLayout.visibility = View.VISIBLE
            refresh.setRefreshing(false)
        } else if (data.type == "关注") {
            // The label is flipped from its current text rather than from a response field. Each
            // successful toggle therefore swaps "关注" and "已关注".
            if (gz.text.toString().trim() == "关注") {
                gz.text = "已关注"
            } else {
                gz.text = "关注"
            }
            ToastUtils.showShortToastSafe(activity, data.msg)
            gz.isEnabled = true
        }
    }

    /**
     * This is the failure path. It undoes the pending state of whichever request failed, either by
     * stopping the refresh spinner or by re-enabling the follow button, and then shows the
     * message.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "主页") {
            refresh.setRefreshing(false)
        } else if (type == "关注") {
            gz.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request and result code 666 trigger this. The profile is reloaded, and 666 is
        // passed on as this activity's own result so the caller can react too.
        if (requestCode == 666 && resultCode == 666) {
            data(true)
            setResult(666)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // OkGo requests tagged with this activity instance are cancelled here. This is the same
        // object that every presenter call above receives.
        OkGo.getInstance().cancelTag(activity)
    }
}
