/*
 * Shows a form for one insured-person entry: a name, an ID-card number and a default switch. When
 * a non-blank tid is passed, it edits the entry given in the intent; otherwise it adds a new one.
 * Tapping sure checks both fields and hands them with tid and is_default to the presenter, then
 * waits. The presenter replies through onSuccess, which finishes with result 666, or through
 * showToast, which lets the user submit again.
 */
package com.lordevia.customer.ui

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
import com.lordevia.customer.tools.KeyboardUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_Insure_AddActivity : BaseActivity(), Views {

    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val name by bindView<EditText>(R.id.name)
    private val number by bindView<EditText>(R.id.number)
    private val select by bindView<Switch>(R.id.select)
    /**
     * Holds "1" or "0" as a string for the presenter and follows the switch state.
     */
    private var is_default = "0"
    private val sure by bindView<TextView>(R.id.sure)
    private val presenter = Presenter(this)

    private var tid = ""
    private var insure = DataBean.Insure()

    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_insure_add)
        ButterKnife.bind(this)
        activity = this

        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "添加投保信息"

        // A non-blank tid means an existing entry is being edited
        tid = intent.getStringExtra("tid")
        if (!StringUtils.isSpace(tid)) {
            // When tid is non-blank, the "insure" extra must hold a DataBean.Insure, or this cast
            // throws.
            insure = intent.getSerializableExtra("insure") as DataBean.Insure
            name.text = Editable.Factory.getInstance().newEditable(insure.name)
            number.text = Editable.Factory.getInstance().newEditable(insure.id_card)
            if (insure.is_default == "1") {
                select.isChecked = true
                // The switch listener is not registered yet, so setting isChecked here does not
                // update is_default, and this line does it instead.
                is_default = "1"
            }
        }

        select.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                is_default = "1"
            } else {
                is_default = "0"
            }
        }

        sure.setOnClickListener {
            val nameStr = name.text.toString()
            if (StringUtils.isSpace(nameStr.trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入姓名")
                return@setOnClickListener
            }

            val numberStr = number.text.toString()
            if (StringUtils.isSpace(numberStr.trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入投保人身份证号")
                return@setOnClickListener
            }

            // Sends the trimmed values, so "  Li " is submitted as "Li".
            presenter.my_insure_add(activity, tid, nameStr.trim(), numberStr.trim(), is_default, true)
            // Disabled to block duplicate submissions until the presenter replies.
            sure.isEnabled = false
        }
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "添加" -> {
                ToastUtils.showShortToastSafe(activity, data.msg)
                KeyboardUtils.hide(activity)
                // Returns result code 666 to the activity that started this screen.
                setResult(666)
                finish()
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        when (type) {
            "添加" -> {
                // Only a reply of this type enables the button again; all replies still show their
                // message below.
                sure.isEnabled = true
            }
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity, so no reply arrives after it is
        // destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
