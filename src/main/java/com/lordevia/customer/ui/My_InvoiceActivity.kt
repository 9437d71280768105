/*
 * Shows the user's saved invoice entries in a list loaded through Presenter, and lets them add,
 * edit or delete entries, or pick one to return to the caller. The adapter reports taps as action
 * strings. A delete runs only after the user confirms in a dialog; the Presenter then answers
 * through onSuccess with type "删除" and the row position, and that row is removed locally. Add and
 * edit both open My_Invoice_AddActivity with request code 666, and a 666 result reloads the whole
 * list.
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
import com.lordevia.customer.adapter.My_Invoice_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * 发票信息管理 页面
 */
class My_InvoiceActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    /**
     * Backs the adapter's rows, so adapter positions index straight into it; each list load
     * replaces it entirely.
     */
    private var list1: ArrayList<DataBean.Invoice> = ArrayList()
    private val sure: TextView by bindView(R.id.sure)
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: AlertDialog
    private lateinit var adapter: My_Invoice_Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_invoice)
        ButterKnife.bind(this)
        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            finish()
        }
        titleView.text = "发票信息管理"
        //recycler
        recycler.layoutManager = LinearLayoutManager(activity)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The strings must match exactly what My_Invoice_Adapter sends; "编辑" and "默认" both
                // open the edit screen with the entry's fp_id and the whole invoice.
                when (type) {
                    "删除" -> {
                        delete(
                            position,
                            list1[position].fp_id.toString(),
                            "您确定要删除该条发票信息？"
                        )
                    }
                    "编辑", "默认" -> {
                        //添加发票信息跳转
                        startActivityForResult(
                            Intent(
                                activity,
                                My_Invoice_AddActivity::class.java
                            ).putExtra("fp_id", list1[position].fp_id)
                                .putExtra("invoice", list1[position]), 666
                        )
                    }
                    "点击" -> {
                        // A row tap returns the entry with result code 888 only when the caller
                        // passed type "order"; otherwise it does nothing.
                        if (intent.getStringExtra("type") == "order") {
                            //返回订单
                            setResult(888, Intent().putExtra("invoice", list1[position]))
                            finish()
                        }
                    }
                }
            }
        }
        adapter = My_Invoice_Adapter(activity, listener)
        recycler.adapter = adapter
        //添加
        sure.setOnClickListener {
            // The add screen opens only when ClickUtils.isFastClick() returns true, and an empty
            // fp_id is passed for a new entry.
            if (ClickUtils.isFastClick()) {
                //添加发票信息跳转
                startActivityForResult(
                    Intent(
                        activity,
                        My_Invoice_AddActivity::class.java
                    ).putExtra("fp_id", ""), 666
                )
            }
        }
        // Created once and reused for every delete; delete() reapplies the layout, texts and
        // listeners on each call.
        dialog = AlertDialog.Builder(activity).create()
    }

    //删除发票信息
    fun delete(pos: Int, fp_id: String, text: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content is set after show(), because showing an AlertDialog the first time installs
        // its own layout, which would replace one set earlier.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "删除发票信息"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // The position goes along so that the "删除" success callback knows which row to remove.
            presenter.my_invoice_delete(activity, pos, fp_id, true)
            dialog.dismiss()
        }
    }

    //发票信息列表
    private fun data() {
        presenter.my_invoice(activity, true)
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "列表" -> {
                // The adapter gets this same list, so removeAt below and notifyItemRemoved act on
                // matching positions.
                list1 = data.invoiceList!!
                adapter.notifyDataSetChanged(list1)
            }
            "删除" -> {
                list1.removeAt(data.pos!!)
                adapter.notifyItemRemoved(data.pos!!)
                ToastUtils.showShortToastSafe(activity, data.msg)
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666. Any other result, such as backing out, leaves the list as it is.
        if (requestCode == 666 && resultCode == 666) {//添加发票信息后返回
            data()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so their responses don't arrive after
        // the screen is gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
