/*
 * Shows the user's invite screen: their invite code, an optional card for the invited person, and
 * a paged list filtered by type. The filter popup, the load-more footer and the first screen load
 * all go through data(), which asks the Presenter for one page using the current type and page.
 * Responses come back in onSuccess. A page-1 response resets the code, the counts and the list,
 * while later pages are appended. The page and type fields are shared by all these paths, so any
 * new request path must keep them consistent.
 */
package com.lordevia.customer.ui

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
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Invite_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ClipboardUtils
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.view.DefineLoadMoreView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * 我的邀请
 */
class My_InviteActivity : BaseActivity(), Views {
    /**
     * Assigned at the start of onCreate. The adapter, the bound views and the popup all use it, so
     * nothing may touch them before onCreate runs.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Built lazily on first access (recycler.adapter in init), so the activity field is already
     * set. Item clicks are only passed through the fast-click guard.
     */
    private val adapter: My_Invite_Adapter by lazy { My_Invite_Adapter(activity, object : OnItemClickListener {
        override fun onItemClick(type: String, position: Int) {
            if (ClickUtils.isFastClick()) {
                return
            }
        }
    })
    }
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val info: TextView by bindView(R.id.info)
    private val copy: TextView by bindView(R.id.copy)
    /**
     * Invite code from the latest page-1 response. It stays empty until then, so tapping copy
     * earlier copies an empty string.
     */
    private var codes = ""
    private val myPerson: LinearLayout by bindView(R.id.my_person)
    private val face: CircleImageView by bindView(R.id.face)
    private val name: TextView by bindView(R.id.name)
    private val time: TextView by bindView(R.id.time)
    /**
     * Total count, kept as text from the page-1 response. It is reused by the popup labels and the
     * numbers header until the next page-1 response.
     */
    private var count = ""

    private var user_count = ""

    private var shop_count = ""
    private val numbers: TextView by bindView(R.id.numbers)
    private val llSelect: LinearLayout by bindView(R.id.ll_select)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private lateinit var loadMoreView: DefineLoadMoreView
    private val list = ArrayList<DataBean.Technician>()
    private val presenter: Presenter = Presenter(this@My_InviteActivity)
    /**
     * Filter sent to the server: "" for all, "1" for users and "2" for shops, matching the count
     * each label shows.
     */
    private var type = ""
    /**
     * Page numbers start at 1. Load-more increments the page, and each filter choice resets it to
     * 1 so the list is rebuilt.
     */
    private var page = 1
    private lateinit var popWnd: PopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_invitie)
        ButterKnife.bind(this)
        activity = this@My_InviteActivity
        init()
        // The first load passes true for ispop, the same as a filter change.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "我的邀请"

        copy.setOnClickListener {
            ClipboardUtils.copyText(activity, codes)
            // Reads the clipboard back and shows the toast only if it is non-blank and equal to
            // codes, so a failed copy stays silent.
            if (!StringUtils.isSpace(ClipboardUtils.getText(activity).toString())) {
                if (codes == ClipboardUtils.getText(activity).toString()) {
                    ToastUtils.showShortToastSafe(activity, "复制成功")
                }
            }
        }

        llSelect.setOnClickListener {
            type()
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        recycler.adapter = adapter
        // The page is bumped before the request, so after the first screen the next call asks for
        // page 2.
        recycler.setLoadMoreListener {
            page += 1
            data(false)
        }

        // Created once here, while type() replaces its content view each time it opens.
        popWnd = PopupWindow(activity)
        popWnd.isTouchable = true
        popWnd.setOnDismissListener { }
    }

    /**
     * Inflates a fresh layout on every open, so the labels show the latest counts and only the
     * current filter is marked selected.
     */
    fun type() {
        popWnd.isOutsideTouchable = false
        popWnd.isFocusable = false

        val popView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_invite, null, false)
        popWnd.contentView = popView
        popWnd.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWnd.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWnd.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
        popWnd.animationStyle = 0
        val one = popView.findViewById<TextView>(R.id.one)
        one.text="全部($count)"
        one.setOnClickListener {
            numbers.text="全部($count)"
            type = ""
            page = 1
            data(true)
        }
        val two = popView.findViewById<TextView>(R.id.two)
        two.text="商户($shop_count)"
        two.setOnClickListener {
            numbers.text = "商户($shop_count)"
            type = "2"
            page = 1
            data(true)
        }
        val three = popView.findViewById<TextView>(R.id.three)
        three.text="用户($user_count)"
        three.setOnClickListener {
            numbers.text ="用户($user_count)"
            type = "1"
            page = 1
            data(true)
        }

        if (type == "") {
            one.setSelected(true)
        } else if (type == "1") {
            three.setSelected(true)
        } else if (type == "2") {
            two.setSelected(true)
        }

        // Outside touches are turned off, so this area is the popup's own way to close it.
        val view = popView.findViewById<View>(R.id.view_type)
        view.setOnClickListener {
            popWnd.dismiss()
        }

        popWnd.showAsDropDown(llSelect, 0, 0)


    }
 

    /**
     * Also dismisses the popup, which is why picking a filter closes it after sending the request.
     */
    private fun data(ispop:Boolean) {
        presenter.my_invite(activity,type, page.toString(),ispop)
        if (popWnd.isShowing) {
            popWnd.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "邀请") {
            // Any page-1 reply resets state. For example, choosing shops sets type "2" and page 1,
            // so the list is cleared here and refilled with shop entries.
            if (data.page == "1") {
                codes = data.codes.toString()
                info.text = codes

                // The inviter card is shown only when a creation time is present. Otherwise it
                // keeps its layout visibility.
                if (!StringUtils.isSpace(data.technician!!.create_time)) {
                    GlideUtils.setValue(activity, data.technician!!.face, face)
                    name.text = data.technician!!.name
                    time.text = "注册时间：" + data.technician!!.create_time
                    myPerson.visibility = View.VISIBLE
                }
                count = data.technician!!.count.toString()
                user_count = data.technician!!.user_count.toString()
                shop_count = data.technician!!.shop_count.toString()

                // Keeps the header in step with the active filter, using the counts just received.
                if (type == "") {
                    numbers.text = "全部($count)"
                } else if (type == "1") {
                    numbers.text = "用户($user_count)"
                } else if (type == "2") {
                    numbers.text = "商户($shop_count)"
                }

                // Cleared only on page 1, so pages 2 and later append to what is already shown.
                list.clear()
            }
            list.addAll(data.technicianList!!)
            adapter.notifyDataSetChanged(list)
            // An empty page tells SwipeRecyclerView there is no more data. The footer gets true
            // only when the first page itself is empty, that is, when there are no results at all.
            if (data.technicianList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
            llLayout.visibility = View.VISIBLE
        }

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so no response is handled after the
        // screen is gone.
        OkGo.getInstance().cancelTag(activity)
    }

}
