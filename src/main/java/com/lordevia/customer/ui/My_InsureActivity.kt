/*
 * Shows the user's insurance entries in a list and lets them add, edit, delete or pick one.
 * onCreate binds the views, and init wires up the adapter and the dialog. data() then asks the
 * presenter for the list, and results come back through onSuccess: "列表" replaces the whole list
 * and "删除" drops one row. Adding and editing both open My_Insure_AddActivity with request code
 * 666, and a 666 result triggers a fresh load. When the activity is launched with type "order",
 * tapping a row returns that entry with result 999 and closes the screen.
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
import com.lordevia.customer.adapter.My_Insure_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class My_InsureActivity : BaseActivity(), Views {

    private val backView: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val recyclerView: RecyclerView by bindView(R.id.recycler)

    /**
     * Holds the rows the adapter shows; click handlers index into it by position, so it must stay
     * in step with the adapter.
     */
    private var list1 = ArrayList<DataBean.Insure>()

    private lateinit var adapter: My_Insure_Adapter
    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: AlertDialog

    private val sureView: TextView by bindView(R.id.sure)

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_insure)
        ButterKnife.bind(this)
        // This named reference is needed because inside the anonymous OnItemClickListener, this
        // would mean the listener object, not the activity.
        activity = this
        // init runs before data so the adapter and dialog exist before any result reaches
        // onSuccess or delete.
        init()
        data()
    }

    private fun init() {
        //返回标题栏
        backView.setOnClickListener {
            finish()
        }
        titleView.text = "投保信息管理"

        recyclerView.layoutManager = LinearLayoutManager(activity)

        adapter = My_Insure_Adapter(
                activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The adapter reports each tap as a type string; "编辑" and "默认" both open the edit
                // screen with the entry's tid and the entry itself.
                when (type) {
                    "删除" -> {
                        delete(position, list1[position].tid.toString(), "您确定要删除该条投保信息？")
                    }
                    "编辑", "默认" -> {
                        startActivityForResult(
                                Intent(
                                        activity,
                                        My_Insure_AddActivity::class.java
                                ).putExtra("tid", list1[position].tid).putExtra(
                                        "insure",
                                        list1[position]
                                ), 666
                        )
                    }
                    "点击" -> {
                        // A tap returns the entry only when the caller asked for a pick with type
                        // "order"; otherwise the tap does nothing.
                        if (intent.getStringExtra("type") == "order") {
                            setResult(
                                    999, Intent().putExtra(
                                    "insure",
                                    list1[position]
                            )
                            )
                            finish()
                        }
                    }
                }
            }
        }
        )
        recyclerView.adapter = adapter

        sureView.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // This uses the same screen and request code as editing, but with an empty tid and
                // no entry extra.
                startActivityForResult(
                        Intent(
                                activity,
                                My_Insure_AddActivity::class.java
                        ).putExtra("tid", ""), 666
                )
            }
        }

        // One dialog is created here and reused by every delete call, which resets its content and
        // listeners each time.
        dialog = AlertDialog.Builder(activity).create()
    }

    //删除
    fun delete(pos: Int, tid: String, text: String) {
        dialog.window!!.setGravity(Gravity.CENTER)
        //        设置弹出动画
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The dialog is shown first so AlertDialog installs its own content, which the following
        // setContentView then replaces; if the content were set before show, it would be
        // overwritten.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        //        设置对话框大小
        dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "删除投保信息"
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // The row position travels with the request so the "删除" result can remove that row;
            // the dialog closes without waiting for the reply.
            presenter.my_insure_delete(activity, pos, tid, true)
            dialog.dismiss()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////////////////////////////////////

    private fun data() {
        presenter.my_insure(activity, true)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 成功
    ///////////////////////////////////////////////////////////////////////////

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // The list is replaced wholesale and handed to the adapter, so list1 and the adapter
            // refer to the same new list.
            list1 = data.insureList!!
            adapter.notifyDataSetChanged(list1)
        } else if (data.type == "删除") {
            // The position comes back with the delete result; removing the row from list1 before
            // notifying keeps later click positions aligned.
            list1.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 666 result from the add or edit screen reloads the list; any other result leaves
        // it unchanged.
        if (requestCode == 666 && resultCode == 666) {
            data()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁当前Activity时，取消当前Activity的网络请求
        OkGo.getInstance().cancelTag(activity)
    }
}
