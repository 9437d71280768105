/*
 * Shows one help entry passed in as the Serializable intent extra "message", writing its title and
 * desc into two text views. No request is made. Because the cast in init is non-null, opening the
 * screen without that extra, or with another type, throws as soon as init runs.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.bean.DataBean
import kotterknife.bindView

/**
 * 帮助中心详情
 */
class My_Help_XqActivity : BaseActivity() {


    private lateinit var activity: AppCompatActivity

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val info: TextView by bindView(R.id.info)

    /**
     * A default instance that init replaces with the intent's message before any field is read.
     */
    private var message = DataBean.Message()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_help_xq)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        title.text = "问题详情"

        message = intent.getSerializableExtra("message") as DataBean.Message

        titleTv.text = message.title
        info.text = message.desc
    }

}
