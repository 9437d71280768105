/*
 * Shows a single conversation screen titled from the launching Intent's data URI; the back button
 * hides the keyboard and finishes. The activity is only set up correctly when it is started with a
 * data URI.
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
import com.lordevia.customer.tools.KeyboardUtils

import kotterknife.bindView

class ConversationActivity : BaseActivity() {

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)

    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conversation)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hide(activity)
                finish()
            }
        })

        val uri = intent.data
        // A null intent.data makes !! throw. A URI without a "title" parameter gives null, which
        // leaves the title empty.
        titleView.text = uri!!.getQueryParameter("title")

    }
}
