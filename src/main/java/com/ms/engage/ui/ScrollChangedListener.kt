package com.ms.engage.ui

import android.view.ViewTreeObserver

/**
 * Scrolling of the note page (kind 2): pull-to-refresh is offered only while the page is at its
 * top and the note is not being edited, so scrolling up inside the note does not reload it.
 */
class ScrollChangedListener(val activity: NotesDetailsViewKt, val kind: Int) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        val webView = activity.binding.noteLayout.webView
        val editing = webView.url?.contains("?editor_mode=true") == true
        activity.binding.noteLayout.swipeRefreshLayout.isEnabled = webView.scrollY == 0 && !editing
    }
}
