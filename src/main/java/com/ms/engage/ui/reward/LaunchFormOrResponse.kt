package com.ms.engage.ui.reward

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ms.engage.Cache.Feed
import com.ms.engage.ui.BaseActivity
import com.ms.engage.widget.LinkifyWithMangoApps

/**
 * Opens the tracker form of a feed that waits for it (pending), or the filled response (approved):
 * the feed's form link goes through the app's own link handling, which opens the form or the
 * response screen. isDetail tells that the tap came from the feed's details.
 */
fun Context.launchFormOrResponse(feed: Feed, isDetail: Boolean = false) {
    val url = feed.feedAdditionalInfoUrl ?: return
    if (url.isEmpty()) return
    if (this is BaseActivity) isActivityPerformed = true
    LinkifyWithMangoApps(this, Intent(Intent.ACTION_VIEW, Uri.parse(url))).handleLinkifyText()
}
