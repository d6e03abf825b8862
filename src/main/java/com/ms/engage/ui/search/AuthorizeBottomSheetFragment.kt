package com.ms.engage.ui.search

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.utils.Utility

/**
 * The sheet where the user authorises a search source: the gateway page (setUrl) in a web view with
 * the session cookie; when the sheet closes the search is refreshed (setOnRefresh).
 */
class AuthorizeBottomSheetFragment : BottomSheetDialogFragment() {
    private var url: String = ""
    private var onRefresh: (() -> Unit)? = null

    fun setUrl(url: String) {
        this.url = url
    }

    fun setOnRefresh(onRefresh: () -> Unit) {
        this.onRefresh = onRefresh
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        Utility.getCookie()?.let { android.webkit.CookieManager.getInstance().setCookie(url, it) }
        webView.loadUrl(url)
        return webView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onRefresh?.invoke()
    }

    companion object {
        fun newInstance() = AuthorizeBottomSheetFragment()
    }
}
