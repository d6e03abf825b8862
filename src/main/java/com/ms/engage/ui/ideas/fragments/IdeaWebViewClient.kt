package com.ms.engage.ui.ideas.fragments

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/** The campaign page's web view client: once the page has loaded, the loader gives way to the page. */
class IdeaWebViewClient(private val fragment: IdeaCampaignDetailFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.view == null) return
        fragment.binding.progressLoading.visibility = View.GONE
        fragment.binding.ideaWebView.visibility = View.VISIBLE
    }
}
