/*
 * Adds a new service address or edits an existing one, depending on whether an "addr_id" extra was
 * passed in. onCreate sets up the listeners and then fills the form for an edit. The area comes
 * back from MapActivity through request code 666 and fills the location fields. The submit button
 * checks the form, then sends one presenter call for both add and edit, and disables itself until
 * a Views callback answers. Requests tagged with this activity are cancelled when it is destroyed.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.RegexUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

/** 我的服务地址添加 */

class My_Addr_AddActivity : BaseActivity(), Views {
    /**
     * Set to this in onCreate before init runs; used as the context for toasts, the keyboard,
     * intents, the presenter and the OkGo cancel tag.
     */
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val name: EditText by bindView(R.id.name)
    private val mobile: EditText by bindView(R.id.mobile)
    private val areaTv: TextView by bindView(R.id.area_tv)

    /**
     * These five fields start empty and are filled either from the edited address in data() or
     * from the map result, then sent to the presenter unchanged.
     */
    private var lng = "" //经纬度

    private var lat = ""

    private var prov = ""

    private var city = ""

    private var area = ""

    private val addrEt: EditText by bindView(R.id.addr_et)
    private val select: Switch by bindView(R.id.select)
    /**
     * Holds "1" or "0" for the presenter and is updated by the switch listener.
     */
    private var is_default: String = "0"

    private val addrAdd: TextView by bindView(R.id.addr_add)

    /**
     * Assigned only in edit mode, inside data().
     */
    private lateinit var addr: DataBean.Addr

    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_addr_add)
        ButterKnife.bind(this)
        activity = this
        // init must run before data: data checks the switch, and that fires the listener set in
        // init, so is_default becomes "1".
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "添加服务地址"
        areaTv.setOnClickListener {
            // Sends the current location values so the map can start from them; request code 666
            // is matched in onActivityResult.
            if (ClickUtils.isFastClick()) {
                //地图选点
                startActivityForResult(
                    Intent(activity,MapActivity::class.java)
                        .putExtra("lng",lng)
                        .putExtra("lat",lat)
                        .putExtra("prov",prov)
                        .putExtra("city",city)
                        .putExtra("area",area),666)
            }
        }
        select.setOnCheckedChangeListener { _, isChecked ->
            is_default = if (isChecked) "1" else "0"
        }
        addrAdd.setOnClickListener {
            // The checks run in order, and the first failure shows its toast and returns, so only
            // one message appears. The area check reads areaTv, which is only filled together with
            // prov, city and area.
            if (StringUtils.isSpace(name.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入姓名")
                return@setOnClickListener
            }
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号码")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (StringUtils.isSpace(areaTv.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请选择您所在地区")
                return@setOnClickListener
            }
            if (StringUtils.isSpace(addrEt.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入详细地址")
                return@setOnClickListener
            }
            // In add mode getStringExtra("addr_id") returns null; the same call serves both add
            // and edit.
            presenter.my_addr_add(activity,intent.getStringExtra("addr_id"),name.text.toString().trim()
                    ,mobile.text.toString().trim(),prov,city
                    ,area,addrEt.text.toString().trim()
                    ,lng,lat,is_default,true)
            // Blocks repeat submits until showToast re-enables the button for type "添加" or
            // onSuccess closes the screen.
            addrAdd.isEnabled = false
        }
    }

    private fun data() {
        // A non-blank addr_id means edit mode.
        if (!StringUtils.isSpace(intent.getStringExtra("addr_id"))) {
            addr = intent.getSerializableExtra("addr") as DataBean.Addr
            name.text = Editable.Factory.getInstance().newEditable(addr.name)
            mobile.text = Editable.Factory.getInstance().newEditable(addr.mobile)
            prov = addr.prov.toString()
            city = addr.city.toString()
            area = addr.area.toString()
            lng = addr.jd.toString()
            lat = addr.wd.toString()
            // Joins the parts with no separator, the same way onActivityResult does.
            areaTv.text  = prov+city+area
            addrEt.text = Editable.Factory.getInstance().newEditable(addr.addr)
            // Only sets the switch to checked; an unchecked switch leaves is_default at "0".
            if (addr.is_default == "1") select.isChecked = true
            addrAdd.text = "确定修改"
        }
    }

    override fun onSuccess(data: DataBean) {
        // Reacts only to type "添加", which covers both add and edit.
        if (data.type == "添加"){
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // Result code 666 tells the launching screen that the address was saved.
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "添加") {
            addrAdd.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as leaving the map without picking, leaves the fields as they
        // were.
        if (requestCode == 666 && resultCode == 666) {
            // The map result is expected to carry all five extras.
            prov = data!!.getStringExtra("prov")!!
            city = data.getStringExtra("city")!!

            area = data.getStringExtra("area")!!

            lat = data.getStringExtra("lat")!!
            lng = data.getStringExtra("lng")!!
            areaTv.text = "$prov$city$area"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity, so their callbacks do not reach
        // a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }

}
