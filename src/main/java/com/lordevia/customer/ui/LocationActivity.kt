/*
 * Screen that shows the device's current location and a list of saved addresses, and returns an
 * address string to the caller with result code 111. A BDLocation callback updates lat, lng, the
 * shown address and addrInfo; the back button returns addrInfo. presenter.my_addr loads the saved
 * addresses, which arrive in onSuccess with type "列表". onSuccess replaces list1 and refreshes the
 * adapter, and tapping an item returns that item's addr. The add button opens My_Addr_AddActivity
 * with request code 666, and a matching 666 result reloads the list.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.adapter.Location_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.BDLocation
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * 选择我的地址
 */
class LocationActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)//返回
    private val title: TextView by bindView(R.id.title)//标题
    private val location_tv: TextView by bindView(R.id.addr_tv)//地址
    private val location_ll: LinearLayout by bindView(R.id.location)//重新定位
    private val recycler: RecyclerView by bindView(R.id.recycler)//地址列表
    private val addr_add: TextView by bindView(R.id.addr_add)//添加地址
    private lateinit var activity: AppCompatActivity
    /**
     * Replaced wholesale on each load, and item clicks index into it, so it must be the list last
     * given to the adapter.
     */
    private var list1 = ArrayList<DataBean.Addr>()
    private lateinit var adapter: Location_Adapter
    /**
     * Filled as strings from the location callback; empty until the first fix arrives.
     */
    private var lat = ""//纬度
    private var lng = ""//经度
    /**
     * Street of the latest fix, which is what back returns; empty if no fix has arrived yet.
     */
    private var addrInfo = ""//地址

    private val presenter = Presenter(this)//presenter层
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location)
        ButterKnife.bind(this)
        activity = this
        // init() must run before data(), because onSuccess uses adapter, which init() assigns.
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            // Leaving by back still returns result 111, carrying the current street rather than a
            // chosen saved address.
            setResult(111, Intent().putExtra("addr", addrInfo))
            finish()
        }
        title.text = "选择我的地址"
        location_ll.setOnClickListener { location() }
        // Locates once on open; tapping location_ll repeats it.
        location()
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = Location_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Position comes from the adapter and is looked up in list1, so both must hold the
                // same entries.
                setResult(111, Intent().putExtra("addr", list1[position].addr))
                finish()
            }

        })
        recycler.adapter = adapter

        addr_add.setOnClickListener {
            // The add screen opens only when ClickUtils.isFastClick() returns true.
            if (ClickUtils.isFastClick()) {
                startActivityForResult(
                    Intent(activity, My_Addr_AddActivity::class.java).putExtra(
                        "addr_id",
                        ""
                    ), 666
                )
            }
        }
    }

    private fun location() {
        // Each call re-initialises the helper with the application context and registers a new
        // callback.
        BDLocation.getInstance().init(activity.applicationContext)
        //获取地理位置
        BDLocation.getInstance().setLocation(object : BDLocation.Location {
            override fun result(location: com.baidu.location.BDLocation) {
                lat = location.latitude.toString()
                lng = location.longitude.toString()
                location_tv.text = "${location.addrStr}"
                addrInfo = location.street
            }
        })
    }

    private fun data() {
        // The reply arrives in onSuccess with type "列表".
        presenter.my_addr(activity, true)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // The whole list is swapped in, not merged with earlier entries.
            list1 = data.addrList as ArrayList<DataBean.Addr>
            adapter.notifyDataSetChanged(list1)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 666, so a result with any other code,
        // such as a cancelled add screen, leaves the list as it is.
        if (requestCode == 666 && resultCode == 666) {
            data()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity when the screen closes.
        OkGo.getInstance().cancelTag(activity)
    }
}
