/*
 * Shows a form for entering or editing an invoice record with a title, tax number, email and a
 * default flag, then submits it through the presenter. A non-blank fp_id extra switches the form
 * to edit mode and pre-fills the fields from the serialized invoice extra. While a submit request
 * is pending, the confirm button stays disabled. The presenter reports back through onSuccess or
 * showToast, and both check the response type against the same add tag. On success the screen
 * returns result code 666 and closes.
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

class My_Invoice_AddActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val name: EditText by bindView(R.id.name)
    private val number: EditText by bindView(R.id.number)
    private val email: EditText by bindView(R.id.email)
    private val select: Switch by bindView(R.id.select)
    /**
     * Always "1" or "0"; it is the value sent as the default flag and tracks the switch.
     */
    private var is_default: String= "0"
    private val sure: TextView by bindView(R.id.sure)
    private val presenter: Presenter = Presenter(this@My_Invoice_AddActivity)
    private var fp_id: String= ""
    private var invoice: DataBean.Invoice = DataBean.Invoice()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_invoice_add)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        titleView.text = "添加发票信息"
        fp_id = intent.getStringExtra("fp_id")
        // An existing invoice id means the form is opened for editing
        if (StringUtils.isSpace(fp_id).not()) {
            // Whenever fp_id is non-blank, this extra must hold a DataBean.Invoice, or the cast
            // throws.
            invoice = intent.getSerializableExtra("invoice") as DataBean.Invoice
            name.setText(Editable.Factory.getInstance().newEditable(invoice.invoice_rise))
            number.setText(Editable.Factory.getInstance().newEditable(invoice.duty_paragraph))
            email.setText(Editable.Factory.getInstance().newEditable(invoice.email))
            // The check-change listener is attached only afterwards, so is_default has to be set
            // by hand here.
            if (invoice.is_default == "1") {
                select.isChecked = true
                is_default = "1"
            }
        }
        select.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                is_default = "1"
            } else {
                is_default = "0"
            }
        }
        sure.setOnClickListener {
            val nameStr = name.text.toString()
            // Fields are checked in order (title, tax number, email); the first blank one shows a
            // toast and no request is sent.
            if (StringUtils.isSpace(nameStr.trim { it <= ' ' })) {
                ToastUtils.showShortToastSafe(activity, "请输入姓名")
                return@setOnClickListener
            }
            val numberStr = number.text.toString()
            if (StringUtils.isSpace(numberStr.trim { it <= ' ' })) {
                ToastUtils.showShortToastSafe(activity, "请输入税号")
                return@setOnClickListener
            }
            val emailStr = email.text.toString()
            if (StringUtils.isSpace(emailStr.trim { it <= ' ' })) {
                ToastUtils.showShortToastSafe(activity, "请输入邮票邮箱")
                return@setOnClickListener
            }
            // Sends the trimmed values with the same fp_id that was read from the intent.
            presenter.my_invoice_add(activity, fp_id, name.text.toString().trim { it <= ' ' }, number.text.toString().trim { it <= ' ' }, email.text.toString().trim { it <= ' ' }, is_default, true)
            // Disabling the button blocks duplicate submits until showToast re-enables it or
            // onSuccess closes the screen.
            sure.isEnabled = false
        }
    }

    /**
     * Responses with any other type are ignored here.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "添加") {
            ToastUtils.showShortToastSafe(activity, data.msg)
            KeyboardUtils.hide(activity)
            // Result code telling the caller that the invoice was saved
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "添加") {
            // Re-enabling the button lets the user retry after a failed add; the message is shown
            // for every type.
            sure.isEnabled = true;
        }
        ToastUtils.showShortToastSafe(activity, msg);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so late responses do not reach a
        // destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
