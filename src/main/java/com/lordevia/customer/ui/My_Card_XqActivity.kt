/*
 * Shows one card's details from the Serve object passed in the "serve" extra, then loads that
 * card's order history through Presenter.my_card_xq. init must run before data, because data reads
 * card_order_id from the serve that init takes from the intent. onSuccess puts the returned orders
 * into the adapter and reveals the content layout. Errors only show a toast.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.Card_Xq_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.bean.DataBean.Order
import com.lordevia.customer.bean.DataBean.Serve
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.GlideUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.view.XImageView
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class My_Card_XqActivity:BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val photo:XImageView by bindView(R.id.photo)
    private val shop:TextView by bindView(R.id.shop)
    private val titleTv:TextView by bindView(R.id.title_tv)
    private val number:TextView by bindView(R.id.number)
    private val numbers:TextView by bindView(R.id.numbers)
    /**
     * Holds a default until init replaces it with the intent extra; every header field and the
     * request read from this object.
     */
    private var serve=Serve()
    private val recycler:RecyclerView by bindView(R.id.recycler)
    private var list1=ArrayList<Order>()
    private lateinit var adapter: Card_Xq_Adapter
    private val presenter=Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_card_xq)
        ButterKnife.bind(this)
        activity=this
        init()
        data()
    }
    private fun init(){
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        titleView.text="卡项详情"
        // The extra must be a Serve object; My_CardActivity puts the tapped list item here.
        serve=intent.getSerializableExtra("serve") as Serve
        GlideUtils.setValue(activity,serve.photo,photo)
        shop.text="店铺名称："+serve.shop_name
        titleTv.text=serve.title
        // number shows the remaining count and numbers the total, e.g. sy_num 3 and num 10 show
        // "3" and "次（10次）".
        number.text=""+serve.sy_num
        numbers.text="次（"+serve.num+"次）"
        recycler.layoutManager=LinearLayoutManager(activity)
        val listener=object :OnItemClickListener{
            override fun onItemClick(type: String, position: Int) {

            }

        }
        adapter= Card_Xq_Adapter(activity,listener)
        recycler.adapter=adapter
    }
    private fun data(){
        // There is no paging here: one request gets the whole order list for this card_order_id.
        presenter.my_card_xq(activity,serve.card_order_id.toString(),true)
    }

    override fun onSuccess(data: DataBean) {
        if(data.type=="列表"){
            // Each response replaces list1 outright, so a repeated response does not duplicate
            // rows.
            list1=data.orderList!!
            adapter.notifyDataSetChanged(list1)
            // ll_layout is only made visible here, after a list response arrives.
            llLayout.visibility=View.VISIBLE
        }
    }

    override fun showToast(type: String, msg: String) {
        // A failed load only shows the message, and the content layout is never made visible.
        ToastUtils.showShortToastSafe(activity,msg)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity, so no callback reaches views that
        // have been destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
