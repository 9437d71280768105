/*
 * Sets up an activity with the model layout as the Views host for a Presenter. init and onSuccess
 * have empty bodies, and showToast shows every message it receives. Requests tagged with this
 * activity are cancelled when it is destroyed.
 */
package com.lordevia.customer.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo

class ModelActivity : BaseActivity(), Views {
    private val presenter: Presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {

    }

    override fun onSuccess(data: DataBean) {

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so none of them outlive it.
        OkGo.getInstance().cancelTag(activity)
    }


}
