package com.ms.engage.ui.avatar

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ms.engage.Engage
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.Utility

/**
 * The server's avatar pages in a web view with the session cookie: the page a /mango-avatar-v2/
 * link names (extra "avatarUrl").
 */
open class AvatarWebView : EngageBaseActivity() {
    protected lateinit var webView: WebView

    /** The page to show. */
    open fun avatarPageUrl(): String = intent.getStringExtra("avatarUrl") ?: ""

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        val url = avatarPageUrl()
        val cookie = Utility.getCookie()
        if (cookie != null) {
            CookieManager.getInstance().setCookie(url, cookie)
            CookieManager.getInstance().setCookie("https://${Engage.domain}.${Engage.url}/", cookie)
        }
        webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else {
            isActivityPerformed = true
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}

/** The avatar editor: the server's avatar page where the user builds their avatar. */
class SetAvatarActivity : AvatarWebView() {
    override fun avatarPageUrl(): String = "https://${Engage.domain}.${Engage.url}/mango-avatar-v2/"
}
