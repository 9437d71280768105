package com.lordevia.customer.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.customer.R
import com.lordevia.customer.app.BaseActivity
import com.lordevia.customer.tools.StringUtils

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

        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        // Links open inside this page instead of an outside browser.
        webview.webViewClient = WebViewClient()
        // A blank url leaves the page empty.
        val url = intent.getStringExtra("url")
        if (!StringUtils.isSpace(url)) {
            webview.loadUrl(url!!)
        }
    }

    override fun onBackPressed() {
        // The back key walks back through the pages opened inside, then closes the screen.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webview.destroy()
        super.onDestroy()
    }
}
