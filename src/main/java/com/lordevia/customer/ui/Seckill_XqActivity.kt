/*
 * Shows the detail screen for one flash-sale service, identified by the "fw_id" intent extra.
 * onCreate wires the views, adapters and click handlers in init(), then data() asks the Presenter
 * for the details. The Presenter reports back through the Views callbacks: onSuccess and showToast
 * each branch on the reply's type string, "详情" for details and "收藏" for a favourite toggle. The
 * details branch fills the banner, prices, shop, reviews and images. It also starts a countdown
 * whose remaining seconds, kept in ms_timestamp, gate the booking button. onDestroy stops that
 * countdown and cancels network calls tagged with this activity.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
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
import com.lordevia.customer.tools.TimeUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.CircleImageView
import com.lordevia.customer.views.Views
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import java.util.ArrayList

import kotterknife.bindView

/**
 * The activity is also its own BGABanner adapter and delegate, so each banner page is bound by
 * fillBannerItem from the URL list given to banner.setData.
 */
class Seckill_XqActivity : BaseActivity(), Views, BGABanner.Adapter<ImageView?, String?>, BGABanner.Delegate<ImageView?, String?> {
    /**
     * Holds this activity; it serves as the Context for every call and as the tag that onDestroy
     * cancels OkGo requests by.
     */
    private lateinit var activity: AppCompatActivity
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val scroll: NestedScrollView by bindView(R.id.scroll)
    private val back: ImageView by bindView(R.id.back)
    private val titleBar: TextView by bindView(R.id.title)
    private val banner: BGABanner by bindView(R.id.banner)
    /**
     * Replaced by the photo list of each details reply before it is passed to the banner.
     */
    private var list_banner = java.util.ArrayList<String>()
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val price1: TextView by bindView(R.id.price1)
    private val time: TextView by bindView(R.id.time)
    private val price2: TextView by bindView(R.id.price2)
    private val payNumber: TextView by bindView(R.id.pay_number)
    private val ivCollect: ImageView by bindView(R.id.iv_collect)
    private val llCollect: LinearLayout by bindView(R.id.ll_collect)
    private val rlUser: RelativeLayout by bindView(R.id.rl_user)
    /**
     * Stays empty until details arrive; the shop row ignores taps while it is blank.
     */
    private var js_id = ""
    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val name: TextView by bindView(R.id.name)
    private val number: TextView by bindView(R.id.number)
    private val plNumber: TextView by bindView(R.id.pl_number)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private var list_pl = java.util.ArrayList<DataBean.Pj>()
    private val plMore: TextView by bindView(R.id.pl_more)
    private lateinit var plAdapter: Pl_Adapter
    private val recycler1: RecyclerView by bindView(R.id.recycler1)
    private var list_img = java.util.ArrayList<LocalMedia>()
    private lateinit var imgAdapter: Img_Show_Adapter
    private val info: TextView by bindView(R.id.info)
    private val guarantee: ImageView by bindView(R.id.guarantee)
    private val top: LinearLayout by bindView(R.id.top)
    private val call: LinearLayout by bindView(R.id.call)
    private val pay: TextView by bindView(R.id.pay)
    /**
     * Built with this view, so the results of serve_xq and serve_collect come back through
     * onSuccess and showToast.
     */
    private val presenter = Presenter(this)
    /**
     * An empty Serve until the first details reply; the chat and booking handlers read it and
     * check their fields before acting.
     */
    private var serve = DataBean.Serve()
    private var fw_id = ""
    /**
     * Created once in init and reused by every guarantee() call.
     */
    private lateinit var dialog: AlertDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.seckill_xq)
        ButterKnife.bind(this)
        activity = this
        // init must run first: it reads fw_id and creates the adapters and dialog that data() and
        // the later onSuccess rely on.
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleBar.text = "服务详情"
        fw_id = intent.getStringExtra("fw_id")
        val params = banner.layoutParams
        // Integer division runs before the multiply, so a 1080 px wide screen gives 1080/16 = 67,
        // then 67*13 = 871 px of banner height.
        params.height = ScreenUtils.getScreenWidth(activity) / 16 * 13
        banner.layoutParams = params
        banner.setDelegate(this)
        banner.setAdapter(this)
        val paint = price1.paint
        // Draws the original price struck through, keeping the paint's other flags.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        llCollect.setOnClickListener {
            // The button stays disabled until a reply arrives. The "收藏" branch of onSuccess or
            // showToast re-enables it, so a second tap can't send another toggle while one is
            // pending.
            presenter.serve_collect(activity, 0, fw_id, false)
            llCollect.isEnabled = false
        }
        guarantee.setOnClickListener { guarantee() }
        rlUser.setOnClickListener {
            // The tap opens the technician page only if the fast-click check passes and the shop's
            // js_id has been loaded.
            if (ClickUtils.isFastClick() && !StringUtils.isSpace(js_id)) {
                startActivity(Intent(activity, Technician_XqActivity::class.java).putExtra("js_id", js_id))
            }
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        // Review rows react to no clicks; the full list opens through plMore.
        plAdapter = Pl_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {}
        })
        recycler.adapter = plAdapter
        plMore.setOnClickListener{
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Serve_PjActivity::class.java).putExtra("fw_id", fw_id))
            }
        }
        recycler1.layoutManager = LinearLayoutManager(activity)
        imgAdapter = Img_Show_Adapter(activity, object : OnItemClickListener {
            // Opens a full-screen preview of all loaded images, starting at the tapped position,
            // with downloading turned off.
            override fun onItemClick(type: String, position: Int) {
                PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style).isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, list_img)
            }
        })
        recycler1.adapter = imgAdapter
        top.setOnClickListener{scroll.fullScroll(View.FOCUS_UP)}
        call.setOnClickListener{
            // Before the private chat starts, the shop's id, name and face are put into RongIM's
            // user cache so the chat can show them.
            if (ClickUtils.isFastClick() && !StringUtils.isSpace(serve.shop_id)) {
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(
                            serve.shop_id,
                            serve.shop_name,
                            Uri.parse(serve.face)
                        )
                    )
                    RongIM.getInstance().startPrivateChat(activity, serve.shop_id, serve.shop_name)
                }
            }
        }
        pay.setOnClickListener{
            // Booking needs three things at once: the shop is open, the remaining count is above
            // zero, and the countdown has not reached zero.
            if (ClickUtils.isFastClick() && serve.is_open != "0" && Integer.parseInt(serve.sy_num!!) > 0  && ms_timestamp > 0) {
                // A user who is not logged in is sent to the login screen instead. The return
                // means they must tap again afterwards to reach the order page.
                if (SpUtils.getInstance().getString("is_login", "") != "1") {
                    startActivityForResult(Intent(activity, Login_PassActivity::class.java), 666)
                    return@setOnClickListener
                }
                startActivity(Intent(activity, Serve_OrderActivity::class.java).putExtra("fw_id", fw_id))
            }
        }
        dialog = AlertDialog.Builder(activity).create()
    }

    fun data() {
        presenter.serve_xq(activity, fw_id, true)
    }

    private fun guarantee() {
        // The gravity and animation are set before show(). After showing, the window content is
        // replaced with the guarantee layout, given a transparent background and stretched to full
        // width.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.mystyle1)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_guarantee)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The listener is set again on every call because the content view is set again each time.
        dialog.window!!.findViewById<TextView>(R.id.sure).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Only the "详情" and "收藏" reply types are handled; any other type is ignored.
     */
    override fun onSuccess(data: DataBean) {
        if(data.type == "详情"){
            serve = data.serve!!
            list_banner = serve.photos!!
            banner.setData(list_banner, null)
            titleTv.text = serve.title
            price.text = serve.price
            price1.text = "¥" + serve.yuanjia
            // The server sends the remaining seconds as a string. Zero or less means the sale is
            // over, and then no timer starts.
            ms_timestamp = serve.ms_timestamp!!.toLong()
            if (ms_timestamp > 0) {
                // The total is in milliseconds and ticks come each second. For example, 90 s gives
                // 90000 ms, and the first tick at about 89999 ms stores 89.
                timer = object : CountDownTimer(ms_timestamp * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
//                         millisUntilFinished = 每隔1000 ms执行一次 改变了一次时间
                        ms_timestamp = millisUntilFinished / 1000
                        // Each tick stores the whole seconds left, so the pay handler always sees
                        // the current value.
                        time.text = TimeUtils.fotmatTime(ms_timestamp).toString()
                    }

                    override fun onFinish() {
                        // Resetting to zero makes the pay handler refuse bookings, and the button
                        // gets the same grey look as the sold-out state below.
                        ms_timestamp = 0
                        time.text = "00：00：00"
                        pay.text = "立即预约"
                        pay.setBackgroundResource(R.color.font4)
                    }
                }.start()
            }
            price2.text = serve.yuanjia
            payNumber.text = "已预约" + serve.yuyue_count + "人"
            // Any value other than "0" shows the item as already favourited.
            ivCollect.isSelected = serve.is_sc != "0"
            js_id = serve.js_id.toString()
            GlideUtils.setValue(activity, serve.face, face)
            name.text = serve.shop_name
            GlideUtils.setValue(activity, serve.level_img, rank)
            number.text = serve.shop_level + " | " + serve.count_fw + "项服务 | " + "已接单" + serve.count_order
            plNumber.text = "项目评价(" + serve.pl_num + ")"
            list_pl = data.pjList!!
            plAdapter.notifyDataSetChanged(list_pl, 0)
            // The "more" link is hidden when there are no reviews to page through.
            if (list_pl.isEmpty()) {
                plMore.visibility = View.GONE
            } else {
                plMore.visibility = View.VISIBLE
            }
            list_img = data.list_img!!
            imgAdapter.notifyDataSetChanged(list_img)
            info.text = serve.details
            // A closed shop shows the resting label; an open one shows the grey booking label when
            // it is sold out or its countdown is at zero. Otherwise the button keeps the look set
            // in the layout.
            if (serve.is_open == "0") {
                pay.text = "休息中"
                pay.setBackgroundResource(R.color.font4)
            } else {
                if ((Integer.parseInt(serve.sy_num!!) == 0 || ms_timestamp == 0L)) {
                    pay.text = "立即预约"
                    pay.setBackgroundResource(R.color.font4)
                }
            }
            // The content container is made visible only once a details reply has been bound.
            llLayout.visibility = View.VISIBLE
        }else if(data.type == "收藏"){
            ToastUtils.showShortToastSafe(activity, data.msg)
            // The icon is flipped locally instead of being read back from the server, on the basis
            // that the toggle succeeded.
            ivCollect.isSelected = !ivCollect.isSelected
            llCollect.isEnabled = true
        }

    }
    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    var timer:CountDownTimer? = null
    /**
     * The seconds left in the sale, shared between the countdown, which writes it, and the pay
     * handler, which reads it; 0 means over or never started.
     */
    var ms_timestamp:Long = 0

    override fun showToast(type: String, msg: String) {
        // A failed favourite request must re-enable the button disabled in init, or it would stay
        // locked.
        if (type == "收藏") {
            llCollect.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        // FIT_XY stretches each image to the banner's fixed 16:13 box, ignoring its own aspect
        // ratio.
        itemView!!.scaleType = ImageView.ScaleType.FIT_XY
        GlideUtils.setValue(activity, model!!, itemView)
    }

    /**
     * Banner taps do nothing.
     */
    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {

    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from writing to views after the screen is gone; cancelTag drops
        // requests that were started with this activity as the tag.
        timer?.cancel()
        OkGo.getInstance().cancelTag(activity)
    }
}
