/*
 * Shows a web page under a title bar with a back button. onCreate inflates and binds the layout,
 * then init does the rest: the back button finishes the activity, the "title" extra fills the
 * title bar and the "url" extra is loaded.
 */
package com.lordevia.customer.ui

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity

import kotterknife.bindView

/**
 * 网页 页面: shows the extra "title" in the title bar and loads the extra "url".
 */
class WebviewActivity : BaseActivity() {

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val webview: WebView by bindView(R.id.webview)
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            finish()
        }
        title.text = intent.getStringExtra("title")

        // The url extra is required; without it the !! throws and the screen does not open.
        webview.loadUrl(intent.getStringExtra("url")!!)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so the loaded page is
        // released together with the screen.
        webview.destroy()
        super.onDestroy()
    }
}
