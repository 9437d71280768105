/*
 * Shows the detail screen for one item whose id arrives in the launching intent's "fw_id" extra.
 * onCreate builds the views and click handlers, then asks the Presenter for details, and the
 * Presenter answers through onSuccess or showToast. onSuccess branches on the reply's type string:
 * a "详情" reply fills the banner, prices, shop header, review list, image list and pay button,
 * while a "收藏" reply flips the collect icon. The serve field is the state the click handlers
 * share, so until the first detail reply arrives they read a freshly built DataBean.Serve.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import cn.bingoogolapple.bgabanner.BGABanner

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Img_Show_Adapter
import com.lordevia.customer.adapter.Pl_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.GlideEngine
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ScreenUtils
import com.lordevia.customer.tools.SpUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotterknife.bindView

class Serve_XqActivity : BaseActivity(), Views, BGABanner.Adapter<ImageView, String>,
    BGABanner.Delegate<ImageView, String> {
    /**
     * Set to this in onCreate before init runs; it serves as the Context for every call and as the
     * OkGo tag cancelled in onDestroy.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Created once at the end of init and reused by every guarantee() call.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var plAdapter: Pl_Adapter
    private lateinit var imgAdapter: Img_Show_Adapter
    private val scroll by bindView<NestedScrollView>(R.id.scroll)
    private val llLayout by bindView<LinearLayout>(R.id.ll_layout)
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val banner by bindView<BGABanner>(R.id.banner)
    /**
     * Replaced by serve.photos on each detail reply and handed to the banner.
     */
    private var list_banner: ArrayList<String> = ArrayList()
    private val titleTv by bindView<TextView>(R.id.title_tv)
    private val price by bindView<TextView>(R.id.price)
    private val price1 by bindView<TextView>(R.id.price1)
    private val payNumber by bindView<TextView>(R.id.pay_number)
    private val ivCollect by bindView<ImageView>(R.id.iv_collect)
    private val llCollect by bindView<LinearLayout>(R.id.ll_collect)
    private val rlUser by bindView<RelativeLayout>(R.id.rl_user)
    private val face by bindView<CircleImageView>(R.id.face)
    private val rank by bindView<ImageView>(R.id.rank)
    private val name by bindView<TextView>(R.id.name)
    private val number by bindView<TextView>(R.id.number)
    private val plNumber by bindView<TextView>(R.id.pl_number)
    private val recycler by bindView<RecyclerView>(R.id.recycler)
    private var list_pl: ArrayList<DataBean.Pj> = ArrayList()
    private val plMore by bindView<TextView>(R.id.pl_more)
    private val recycler1 by bindView<RecyclerView>(R.id.recycler1)
    /**
     * The preview listener reads this field at click time, so it always opens the list from the
     * latest detail reply.
     */
    private var list_img: ArrayList<LocalMedia> = ArrayList()
    private val info by bindView<TextView>(R.id.info)
    private val guarantee by bindView<ImageView>(R.id.guarantee)
    private val top by bindView<LinearLayout>(R.id.top)
    private val call by bindView<LinearLayout>(R.id.call)
    private val pay by bindView<TextView>(R.id.pay)

    private var fw_id = ""
    /**
     * Built with this as its Views, which is how results come back through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    private var serve: DataBean.Serve = DataBean.Serve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_xq)
        ButterKnife.bind(this)
        activity = this
        // init must run before data(), because data() sends the fw_id that init reads from the
        // intent.
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "服务详情"
        fw_id = intent.getStringExtra("fw_id")!!
        val layoutParams = banner.layoutParams
        // Makes the banner square: a 1080-pixel-wide screen gives a 1080-pixel-tall banner.
        layoutParams.height = ScreenUtils.getScreenWidth(activity)
        banner.layoutParams = layoutParams
        banner.setDelegate(this)
        banner.setAdapter(this)
        // Adds strike-through and keeps the paint's other flags. onSuccess then adds or removes the
        // same bit.
        price.paint.flags = price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        llCollect.setOnClickListener {
            presenter.serve_collect(activity, 0, fw_id, false)
            // Disabled until the presenter answers; onSuccess or showToast with type "收藏"
            // re-enables it, so a second tap cannot send a second request meanwhile.
            llCollect.isEnabled = false
        }
        guarantee.setOnClickListener { guarantee() }
        rlUser.setOnClickListener {
            // Navigation needs ClickUtils.isFastClick to return true and a non-blank js_id, which
            // only the detail reply sets.
            if (ClickUtils.isFastClick()) {
                if (!StringUtils.isSpace(serve.js_id)) {
                    activity.startActivity(
                        Intent(
                            activity,
                            Technician_XqActivity::class.java
                        ).putExtra("js_id", serve.js_id)
                    )
                }
            }
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        val listener = object : OnItemClickListener {
            // Taps on review rows are ignored; only the images list reacts to item clicks.
            override fun onItemClick(type: String, position: Int) {}
        }
        plAdapter = Pl_Adapter(activity, listener)
        recycler.adapter = plAdapter
        plMore.setOnClickListener {
            if (ClickUtils.isFastClick())
                activity.startActivity(
                    Intent(
                        activity,
                        Serve_PjActivity::class.java
                    ).putExtra("fw_id", fw_id)
                )
        }
        recycler1.layoutManager = LinearLayoutManager(activity)
        val listener1 = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Opens a full-screen preview of list_img, starting at the tapped position.
                PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, list_img)
            }
        }
        imgAdapter = Img_Show_Adapter(activity, listener1)
        recycler1.adapter = imgAdapter
        // Jumps the scroll view back to its top.
        top.setOnClickListener { scroll.fullScroll(View.FOCUS_UP) }
        call.setOnClickListener {
            // Chat opens only when shop_id is non-blank and the RongIM instance exists.
            if (ClickUtils.isFastClick() && !StringUtils.isSpace(
                    serve.shop_id
                ) && RongIM.getInstance() != null
            ) {
                // Caches the shop's name and face under shop_id before starting the private chat
                // with that same id.
                RongIM.getInstance().refreshUserInfoCache(
                    UserInfo(
                        serve.shop_id, serve.shop_name, Uri.parse(
                            serve.face
                        )
                    )
                )
                RongIM.getInstance().startPrivateChat(activity, serve.shop_id, serve.shop_name)
            }
        }
        pay.setOnClickListener {
            // Ignored while is_open is "0", the same value that onSuccess uses to relabel this
            // button.
            if (ClickUtils.isFastClick() && serve.is_open != "0") {
                if (SpUtils.getInstance()
                        .getString("is_login", "") != "1"
                ) {
                    // Request code 666 is matched in onActivityResult, which reloads the details
                    // once the login screen returns 666 too.
                    activity.startActivityForResult(
                        Intent(activity, Login_PassActivity::class.java),
                        666
                    )
                } else {
                    activity.startActivity(
                        Intent(
                            activity,
                            Serve_OrderActivity::class.java
                        ).putExtra("fw_id", fw_id)
                    )
                }
            }
        }
        dialog = AlertDialog.Builder(activity).create()
    }

    fun data() {
        presenter.serve_xq(activity, fw_id, true)
    }

    /**
     * The dialog's window is configured on each call; content and size are set after show(), which
     * is when the dialog first builds its own window content.
     */
    private fun guarantee() {
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_guarantee)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The button is looked up again after each setContentView, so every display gets a fresh
        // dismiss listener.
        dialog.window!!.findViewById<TextView>(R.id.sure).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Receives every presenter success and picks the branch from data.type; any other type is
     * dropped silently.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "详情") {
            serve = data.serve!!
            list_banner = serve.photos!!
            banner.setData(list_banner, null)
            titleTv.text = serve.title
            // The price row serves two formats, so its text and strike-through bit are both set in
            // each branch.
            if (serve.type == "0") {
                price.text = "¥${serve.yuanjia}"
                // A type of "0" shows the original price struck through. Any other type shows a
                // session count, and the bit is cleared because this view can be rebound.
                price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                price.text = "${serve.num}次"
                price.paintFlags = price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            price1.text = serve.price
            payNumber.text = "已预约${serve.yuyue_count}人"
            // Any is_sc value other than "0" shows the icon as selected.
            ivCollect.isSelected = serve.is_sc != "0"
            GlideUtils.setValue(activity, serve.face, face)
            name.text = serve.shop_name
            GlideUtils.setValue(activity, serve.level_img, rank)
            // For example, shop_level "A", count_fw 5 and count_order 12 give "A | 5项服务 | 已接单12".
            number.text = "${serve.shop_level} | ${serve.count_fw}项服务 | 已接单${serve.count_order}"
            plNumber.text = "项目评价(${serve.pl_num})"
            list_pl = data.pjList!!
            plAdapter.notifyDataSetChanged(list_pl, 0)
            // The "more" link is shown only when the reply carries at least one review.
            if (list_pl.isEmpty()) {
                plMore.visibility = View.GONE
            } else {
                plMore.visibility = View.VISIBLE
            }
            list_img = data.list_img!!
            imgAdapter.notifyDataSetChanged(list_img)
            info.text = serve.details
            // Only the "0" case changes the button; other values leave its text and background as
            // they are.
            if (serve.is_open == "0") {
                pay.text = "休息中"
                pay.setBackgroundResource(R.color.font4)
            }
            // The main layout stays hidden until the first detail reply has filled it.
            llLayout.visibility = View.VISIBLE
        } else if (data.type == "收藏") {
            ToastUtils.showShortToastSafe(activity, data.msg)
            // The icon is toggled locally from its current state instead of being read back from
            // the reply.
            ivCollect.isSelected = !ivCollect.isSelected
            llCollect.isEnabled = true
        }
    }

    override fun showToast(type: String, msg: String) {
        // The failure path for a collect request re-enables the button, just as the success path
        // does.
        if (type == "收藏") llCollect.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    /**
     * Called by the banner for each photo URL; FIT_XY stretches the image to fill the square
     * banner.
     */
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        itemView!!.scaleType = ImageView.ScaleType.FIT_XY
        GlideUtils.setValue(activity, model!!, itemView)
    }

    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666; any other result leaves the page as it was.
        if (requestCode == 666 && resultCode == 666) {
            data()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with the activity object.
        OkGo.getInstance().cancelTag(activity)
    }
}
