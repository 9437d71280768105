/*
 * Shows the user's saved addresses in a list and lets them pick, edit, add or delete one.
 * Presenter requests answer through the Views callbacks onSuccess and showToast, where the
 * DataBean's type field picks the branch that updates list1 and the adapter. Edit and add screens
 * start with request code 666, and a 666 result reloads the list. With extra "type" equal to "1",
 * tapping an item returns it to the caller instead.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Addr_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import java.util.ArrayList
import kotterknife.bindView

class My_AddrActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private var list1: ArrayList<DataBean.Addr> = arrayListOf()
    private val addrAdd: TextView by bindView(R.id.addr_add)
    private lateinit var dialog: AlertDialog
    private val presenter = Presenter(this)
    private lateinit var adapter: My_Addr_Adapter
    private lateinit var activity: AppCompatActivity
    private var is_request = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_addr)
        //ButterKnife
        ButterKnife.bind(this)
        // Kept as a field because inside the anonymous OnItemClickListener below, this would mean
        // the listener, not the activity.
        activity = this@My_AddrActivity
        init()
        // The flag goes to presenter.my_addr unchanged; the reload after a "默认" result passes
        // false instead.
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "地址管理"
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = My_Addr_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // A plain tap acts only in picking mode: the address goes back under key "addr"
                // with result code 666 and the screen closes; otherwise the tap is ignored.
                if(type=="点击"&&intent.getStringExtra("type")=="1"){
                    setResult(666,Intent().putExtra("addr",list1[position]))
                    finish()
                }else if (type == "删除") {
                    // Deletion first asks for confirmation; the position goes to the presenter,
                    // and onSuccess later removes the row at data.pos.
                    delete(position, list1[position].addr_id.toString(), "确定要删除？")
                } else if (type == "编辑") {
                    if (ClickUtils.isFastClick())
                        startActivityForResult(
                            Intent(
                                activity,
                                My_Addr_AddActivity::class.java
                            ).putExtra("addr", list1[position])
                                .putExtra("addr_id", list1[position].addr_id), 666
                        )
                } else if (type == "默认") {
                    if (ClickUtils.isFastClick())
                        startActivityForResult(
                            Intent(
                                activity,
                                My_Addr_AddActivity::class.java
                            ).putExtra("addr", list1[position])
                                .putExtra("addr_id", list1[position].addr_id), 666
                        )
                }
            }
        })
        recycler.adapter = adapter
        addrAdd.setOnClickListener {
            if (ClickUtils.isFastClick())
                // Opens the same add screen as editing, with request code 666, so a 666 result
                // from it also reloads the list.
                startActivityForResult(
                    Intent(activity, My_Addr_AddActivity::class.java).putExtra(
                        "addr_id",
                        ""
                    ), 666
                )
        }
        // One dialog is built here and reused by every delete call, which resets its views and
        // listeners each time.
        dialog = AlertDialog.Builder(activity).create()
    }

    private fun data(ispop: Boolean) {
        presenter.my_addr(activity, ispop)
    }

    fun delete(pos: Int, addr_id: String, text: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog_title: TextView = dialog.window!!.findViewById(R.id.dialog_title)
        dialog_title.text = "提示"
        val dialog_tv: TextView = dialog.window!!.findViewById(R.id.dialog_tv)
        dialog_tv.text = text
        val dialog_cancel: TextView = dialog.window!!.findViewById(R.id.dialog_cancel)
        dialog_cancel.setOnClickListener {
            dialog.dismiss()
        }
        val dialog_sure: TextView = dialog.window!!.findViewById(R.id.dialog_sure)
        dialog_sure.setOnClickListener {
            // The dialog closes at once; the row stays until onSuccess reports "删除".
            presenter.my_addr_delete(activity, pos, addr_id, true)
            dialog.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {//查询过来
            // The fetched list replaces list1 as a whole; a null addrList throws here.
            list1 = data.addrList!!
            adapter.notifyDataSetChanged(list1)
        } else if (data.type == "删除") {
            // Removes by the position echoed back in data.pos; a null pos throws.
            list1.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity, data.msg)
        } else if (data.type == "默认") {
            // After a default change the list is fetched again with false as the flag, is_request
            // is cleared and the server message shown.
            data(false)
            is_request = false
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        if(type=="默认"){
            is_request = false
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666, so any other result, such as a cancelled child screen, leaves
        // the list unchanged.
        if (requestCode == 666 && resultCode == 666) {
            data(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity so their callbacks do not reach
        // a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
