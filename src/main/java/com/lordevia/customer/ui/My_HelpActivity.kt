/*
 * Shows a help list fetched in one request through Presenter.my_help, with no paging, and a
 * feedback button in the title bar. Each successful response replaces the whole list and stores
 * data.text as phone. The feedback button opens My_FeedbackActivity only once phone is non-blank,
 * so it does nothing until a load has succeeded. Tapping an item opens WebviewActivity with that
 * item's url, and pull-to-refresh repeats the request with ispop false.
 */
package com.lordevia.customer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.adapter.My_Help_Adapter
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import com.lordevia.customer.present.Presenter
import com.lordevia.customer.tools.ClickUtils
import com.lordevia.customer.tools.StringUtils
import com.lordevia.customer.tools.ToastUtils
import com.lordevia.customer.utils.OnItemClickListener
import com.lordevia.customer.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

/**
 * 帮助中心
 */
class My_HelpActivity : BaseActivity(),Views{


    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    /**
     * Title-bar view made visible in init and used as the feedback button.
     */
    private val add: TextView by bindView(R.id.add)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private lateinit var adapter: My_Help_Adapter
    private var list1:ArrayList<DataBean.Help> = ArrayList()
    /**
     * Empty until onSuccess fills it; while it is blank, the feedback click does nothing.
     */
    private var phone = ""

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_help)
        ButterKnife.bind(this)
        activity = this
        init()
        data(true)
    }

    fun init() {
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        title.text = "帮助中心"
        add.visibility = View.VISIBLE
        add.text = "问题反馈"
        add.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick()){
                    // The feedback screen starts only when StringUtils.isSpace(phone) returns
                    // false, and phone is passed along as an extra.
                    if (!StringUtils.isSpace(phone)){
                        startActivity(Intent(activity, My_FeedbackActivity::class.java).putExtra("phone",phone))
                    }
                }
            }
        })

        recycler.layoutManager = LinearLayoutManager(activity)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {//快速点击问题
                    // Opens the item's url in WebviewActivity under a fixed title.
                    startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title","问题详情").putExtra("url",list1[position].url))
                }
            }
        }
        adapter = My_Help_Adapter(activity, listener)
        recycler.adapter = adapter

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                data(false)
            }
        });

    }

    private fun data(ispop: Boolean) {
        presenter.my_help(activity, ispop)
    }

    override fun onSuccess(data: DataBean) {
        if (data.type=="列表"){
            // The reference is replaced rather than copied into, so later clicks index the new
            // list; the !! throws if helpList is missing.
            list1 = data.helpList!!
            adapter.notifyDataSetChanged(list1)

            // phone is refreshed on every successful load, including pull-to-refresh.
            phone = data.text.toString()

            refresh.setRefreshing(false)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // A failure only stops the spinner; the old list and phone stay in place.
        refresh.setRefreshing(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests tagged with this activity.
        OkGo.getInstance().cancelTag(activity)
    }
}
