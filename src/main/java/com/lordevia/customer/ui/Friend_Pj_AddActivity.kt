/*
 * Screen for writing a comment: it shows a live character count against 80 and, on confirm, passes
 * the trimmed text and the intent extras qz_id, fid and fuid to the presenter. The confirm button
 * stays disabled while the request is pending. A showToast call with type "添加" re-enables it. An
 * onSuccess with type "添加" hides the keyboard, shows the message and closes with result code 666
 * and data.text under "num".
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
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

class Friend_Pj_AddActivity : BaseActivity(), Views {

    private val back: ImageView by bindView(R.id.back)//返回
    private val title: TextView by bindView(R.id.title)//标题
    private val info: EditText by bindView(R.id.info)//请输入评论内容
    private val number: TextView by bindView(R.id.number)//0/80
    private val sure: TextView by bindView(R.id.sure)//确认评论
    private lateinit var activity: AppCompatActivity
    /**
     * Built with this activity as its view, so replies arrive through onSuccess and showToast.
     */
    private val presenter = Presenter(this)//presenter层

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.friend_pj_add)
        ButterKnife.bind(this)
        // Must be assigned before init(), because the listeners registered there use it as
        // context.
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "添加评论"

        // Returning true consumes every editor action, so the keyboard action key neither submits
        // nor moves focus.
        info.setOnEditorActionListener { v, actionId, event ->

            return@setOnEditorActionListener true
        }
        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: after 12 characters are typed the counter reads "12/80".
                number.text = "" + s!!.length + "/80"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        sure.setOnClickListener {
            val pj_text = info.text.toString()
            // Checking the trimmed text means input made only of spaces is rejected before any
            // request is sent.
            if (StringUtils.isSpace(pj_text.trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入评论内容")
                return@setOnClickListener
            }
            presenter.friends_pj_add(
                activity, intent.getStringExtra("qz_id"), intent.getStringExtra("fid"),
                intent.getStringExtra("fuid"), info.text.toString().trim(), true
            )
            // Disabling after the call blocks repeat submissions until showToast re-enables the
            // button.
            sure.isEnabled = false
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "添加") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // The caller gets result code 666, with data.text under the key "num".
            setResult(666, Intent().putExtra("num", data.text))
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "添加") {
            // Re-enabled so the same comment can be submitted again after the message.
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so no reply reaches a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
