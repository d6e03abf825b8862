/*
 * Builds its layout in code, a toolbar above a web view that fills the rest, then loads the url
 * extra with JavaScript on.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.ms.engage.widget.MAToolBar

/** Shows a web page (extra "url", and "title" for the header) inside the app. */
class WebViewActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.webViewClient = WebViewClient()
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        MAToolBar(this, toolbar).setActivityName(intent.getStringExtra("title") ?: "", this, true)
        // Without a url extra the page is about:blank; without a title the header is empty.
        webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
