/*
 * Shows contact and description details fetched once through Presenter when the screen opens.
 * onCreate sets up the back button and title, then requests the data. onSuccess fills the four
 * text views from data.gywm and only then shows llLayout. Errors are only toasted, and pending
 * OkGo requests tagged with the activity are cancelled in onDestroy.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_GywmActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val wechat: TextView by bindView(R.id.wechat)
    private val phone: TextView by bindView(R.id.phone)
    private val email: TextView by bindView(R.id.email)
    private val info: TextView by bindView(R.id.info)
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_gywm)
        ButterKnife.bind(this)
        activity = this
        init()
        // init runs before data, so the views are set up before the request is issued.
        data()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "关于我们"
    }

    private fun data() {
        presenter.my_gywm(activity, true)
    }

    override fun onSuccess(data: DataBean) {
        // Only a result typed "关于我们" is applied; gywm is asserted non-null, and llLayout is made
        // visible only after the fields are set.
        if (data.type == "关于我们") {
            wechat.text = data.gywm!!.weixin
            phone.text = data.gywm!!.mobile
            email.text = data.gywm!!.email
            info.text = data.gywm!!.details
            llLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A failure leaves llLayout untouched; only the message is shown.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }
}
