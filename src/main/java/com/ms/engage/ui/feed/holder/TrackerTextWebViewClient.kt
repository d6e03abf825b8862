package com.ms.engage.ui.feed.holder

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.ms.engage.widget.LinkifyWithMangoApps

/**
 * The client of a tracker entry's rich text web view: a tapped link opens in the app, as any
 * link of the app does; with no activity the web view follows it itself.
 */
class TrackerTextWebViewClient(private val activity: FragmentActivity?) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        val host = activity ?: return false
        LinkifyWithMangoApps(host, Intent(Intent.ACTION_VIEW, uri)).handleLinkifyText()
        return true
    }
}
