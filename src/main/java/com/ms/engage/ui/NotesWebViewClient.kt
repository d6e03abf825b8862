package com.ms.engage.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Browser
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Web view client of the note page: the loading indicator shows while a page loads, the note's
 * own pages stay in the view, and other links open through the app (which routes its own links
 * to the matching screen) or another app.
 */
class NotesWebViewClient(val activity: NotesDetailsViewKt) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.binding.noteLayout.progressBarView.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.binding.noteLayout.progressBarView.visibility = View.GONE
        activity.binding.noteLayout.swipeRefreshLayout.isRefreshing = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (url.contains("/mobile/notes/")) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
        try {
            activity.isActivityPerformed = true
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        return true
    }
}
