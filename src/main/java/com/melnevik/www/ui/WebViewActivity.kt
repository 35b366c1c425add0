/*
 * Shows a web page inside the app. The caller passes a URL and a title as intent extras, and init
 * sets the title and loads the URL in the page's WebView.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityWebviewLayoutBinding

/**
 * 应用内网页（用户协议、隐私政策）
 */
class WebViewActivity : BaseActivity<ActivityWebviewLayoutBinding>() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * Both values travel as intent extras and are read back in init.
         */
        fun startActivity(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun init() {
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()
        mDatabind.titleBar.setTitle(intent.getStringExtra(EXTRA_TITLE) ?: "")
        // 链接在当前页面内打开，不跳转外部浏览器
        mDatabind.webView.webViewClient = WebViewClient()
        // A missing extra loads an empty string instead of throwing.
        mDatabind.webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    /**
     * This page has no view model data to observe.
     */
    override fun createObserver() {
    }

    override fun getLayoutId(): Int = R.layout.activity_webview_layout
}
