/*
 * Shows a payment-success screen: onCreate inflates the layout, binds the views and calls init,
 * which fills the price and title text from values held statically on Serve_PayActivity, so those
 * values must be set there before this screen opens.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import kotterknife.bindView

class Order_PayResultActivity : BaseActivity() {
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val prices by bindView<TextView>(R.id.prices)
    private val titleTv by bindView<TextView>(R.id.title_tv)
    private val sure by bindView<TextView>(R.id.sure)

    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_payresult)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "支付成功"
        prices.text = Serve_PayActivity.pricesInfo
        titleTv.text = Serve_PayActivity.titleInfo

        // Confirm behaves exactly like back: it only closes this screen and returns to whatever
        // lies below it.
        sure.setOnClickListener {
            finish()
        }
    }
}
