/*
 * A screen for editing a nickname: the "nickname" intent extra fills the field and a counter shows
 * its length out of 10. Tapping confirm sends the trimmed text through Presenter.my_info_xg and
 * disables the button until a reply comes back. The Views callbacks then act on the reply type. A
 * "修改" success closes the screen with result code 666, while showToast re-enables the button for
 * "修改". OkGo requests tagged with this activity are cancelled in onDestroy.
 */
package com.lordevia.customer.ui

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

class My_Info_NicknameActivity : BaseActivity(), Views {
    /**
     * Assigned in onCreate before init runs, because init's listeners and the callbacks use it.
     */
    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)

    private val nickname: EditText by bindView(R.id.nickname)
    private val number: TextView by bindView(R.id.number)
    private val sure: TextView by bindView(R.id.sure)

    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_info_nickname)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "修改昵称"

        // Both this line and the counter line need the "nickname" extra to be present.
        nickname.text = Editable.Factory.getInstance().newEditable(intent.getStringExtra("nickname"))
        // For example, an extra of "abc" shows "3/10".
        number.text = "${intent.getStringExtra("nickname").length}/10"
        // Consume every IME action so the action key does nothing
        nickname.setOnEditorActionListener { _, _, _ -> true }
        nickname.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so adding a fourth character shows "4/10".
                number.text = "${s!!.length}/10"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        sure.setOnClickListener {
            // If StringUtils.isSpace accepts the trimmed text, a toast asks for a nickname and no
            // request is sent.
            if (StringUtils.isSpace(nickname.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入昵称")
                return@setOnClickListener
            }
            presenter.my_info_xg(activity,null, nickname.text.toString().trim(),"","", true)
            // Blocks repeat taps while the request is pending; showToast re-enables it only for
            // the "修改" type.
            sure.isEnabled = false
        }
    }


    override fun onSuccess(data: DataBean) {
        // Replies of any other type are ignored here, so the button stays disabled.
        if (data.type == "修改") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "修改") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops replies from arriving after the views are gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
