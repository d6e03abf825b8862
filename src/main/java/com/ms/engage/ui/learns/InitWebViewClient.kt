package com.ms.engage.ui.learns

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ms.engage.ui.search.SearchWebViewFragment

/**
 * Page client of the course player (and of the search web page): the page loader shows while a
 * page loads and the pull-to-refresh spinner stops once it is done.
 */
class InitWebViewClient(private val owner: Any) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (owner is LearnDetailsWebView) {
            owner.binding.mainContent.progressBar.visibility = View.VISIBLE
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (owner is LearnDetailsWebView) {
            owner.binding.mainContent.progressBar.visibility = View.GONE
            owner.binding.mainContent.noteLayout.swipeRefreshLayout.isRefreshing = false
        } else if (owner is SearchWebViewFragment) {
            view?.visibility = View.VISIBLE
        }
    }
}
