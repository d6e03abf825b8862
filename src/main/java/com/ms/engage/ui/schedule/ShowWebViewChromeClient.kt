package com.ms.engage.ui.schedule

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState

/** Clears the progress flag of a web view's screen once its page has loaded completely. */
class ShowWebViewChromeClient(private val isShowProgress: MutableState<Boolean>) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress >= 100) {
            isShowProgress.value = false
        }
    }
}
