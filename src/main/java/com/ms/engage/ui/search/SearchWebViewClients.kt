package com.ms.engage.ui.search

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ms.engage.Engage
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.LinkifyWithMangoApps

/**
 * The search page's web view client: the authorisation gateway opens its sheet, a search link
 * runs on this screen, the app's links (/mlink/) and links away from this server go to the app's
 * link handling, and the progress bar follows the page load.
 */
class InitWebViewClient(private val fragment: SearchWebViewFragment) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (fragment.isSearchAuth(url)) return true
        // A recent or saved search the page links to runs again on this screen (its MASearchListener).
        if (LinkifyWithMangoApps.isMangoSearchMLink(url)) {
            val link = LinkifyWithMangoApps(fragment.requireActivity(), Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            link.setMASearchListener(fragment.requireActivity() as MASearchView)
            return link.handleLinkifyText()
        }
        if (url.startsWith("https://${Engage.domain}.${Engage.url}") && "/mlink/" !in url) return false
        return fragment.handleUrl(url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (fragment.view != null) fragment.binding.fullSearchProgressBar.show()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.view != null) fragment.binding.fullSearchProgressBar.hide()
    }
}

/** Hides the search page's progress bar once the page has loaded. */
class InitWebChromeClient(private val fragment: SearchWebViewFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress >= 100 && fragment.view != null) fragment.binding.fullSearchProgressBar.hide()
    }
}

/** A file the search page offers for download is handed to the app that opens its address. */
class FileDownloadListener(private val fragment: SearchWebViewFragment) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url.isNullOrEmpty() || !fragment.isAdded) return
        (fragment.activity as? BaseActivity)?.isActivityPerformed = true
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/** After the search source was authorised (kind 2), the search page is loaded again. */
class RefreshListener(private val kind: Int, private val fragment: SearchWebViewFragment) : () -> Unit {
    override fun invoke() {
        if (kind == 2 && fragment.view != null) fragment.binding.searchWebView.reload()
    }
}
