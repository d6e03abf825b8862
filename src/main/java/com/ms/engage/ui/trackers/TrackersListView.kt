/*
 * Shows a paged list of trackers built in code: onMAMCreate lays out the views and calls
 * requestPage(1), and each reply of request 575 or 577 comes back through cacheModified. The reply
 * is parsed with parseTrackers on the calling thread, and then, on the UI thread, it is merged
 * into trackers and the rows are redrawn. The fields page, isLoading and isMoreDataAvailable
 * control paging: page 1 replaces the list, and later pages are appended. Choosing a new order
 * reloads from page 1, and tapping a row opens that tracker's link.
 */
package com.ms.engage.ui.trackers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.TrackerModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The trackers: the company's (request 575, kept in Cache.allTrackerList) or a team's ("projectId",
 * request 577; the team screen's Trackers tab with "showHeader" false), 200 a page, by name or by
 * last activity (showSortPopup; the company order is ConfigurationCache.trackerFilter). A tracker
 * opens through its link (LinkifyWithMangoApps), which leads to its form.
 */
class TrackersListView : BaseActivity() {
    /**
     * When this is null, the company list is shown and its order is kept in
     * ConfigurationCache.trackerFilter; otherwise the list is this team's trackers.
     */
    var projectId: String? = null
    var projectName: String = ""
    /** 0 by name, 1 by last activity. */
    var orderBy = 0
    /**
     * Set only when a reply arrives, so the next scroll request asks for page + 1 of what was
     * actually loaded.
     */
    var page = 1
    /**
     * Set by requestPage and cleared by the reply or its error, so repeated scroll events at the
     * bottom send only one request.
     */
    var isLoading = false
    /**
     * True when the last page held at least 200 rows: 200 rows allow another request, while 150
     * rows end paging.
     */
    var isMoreDataAvailable = false
    val trackers = ArrayList<TrackerModel>()
    private lateinit var list: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: TextView

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        projectId = extras.getString("projectId")
        projectName = extras.getString("projectName", "") ?: ""
        // A team list always starts by name; the company list restores the order last chosen.
        orderBy = if (projectId == null) ConfigurationCache.trackerFilter else 0
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // With showHeader false no toolbar is added, so there is no sort button either.
        if (extras.getBoolean("showHeader", true)) {
            val toolbar = Toolbar(this)
            toolbar.id = R.id.headerBar
            root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val headerBar = MAToolBar(this, toolbar)
            headerBar.setActivityName(projectName.ifEmpty { ConfigurationCache.TrackersLabel }, this, true)
            headerBar.setTextAwesomeButtonAction(R.drawable.sort_action, R.string.far_fa_exchange) { showSortPopup() }
        }
        progress = ProgressBar(this)
        root.addView(progress)
        val padding = UiUtility.dpToPx(this, 16f)
        emptyView = TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            setText(R.string.no_results_available)
            visibility = View.GONE
        }
        root.addView(emptyView)
        val scroll = ScrollView(this)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(list)
        // Runs on every scroll change, but asks for the next page only at the very bottom, when
        // more data may exist and no request is pending.
        scroll.setOnScrollChangeListener { _, _, _, _, _ ->
            if (!scroll.canScrollVertically(1) && isMoreDataAvailable && !isLoading) requestPage(page + 1)
        }
        // Height 0 with weight 1 lets the scroll view take all the space left below the spinner
        // and the empty text.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        requestPage(1)
    }

    fun requestPage(pageNo: Int) {
        isLoading = true
        // The spinner is shown only for a first-page load, not while appending.
        if (pageNo == 1) progress.visibility = View.VISIBLE
        val team = projectId
        if (team != null) RequestUtility.getTeamTracker(this, pageNo, team, orderBy)
        else RequestUtility.getAllTracker(this, pageNo)
    }

    /** The order of the list: by name or by last activity; a change reloads it. */
    fun showSortPopup() {
        val labels = arrayOf(getString(R.string.str_name), getString(R.string.last_activity))
        val dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.str_sort_by)
            .setSingleChoiceItems(labels, orderBy) { d, which ->
                d.dismiss()
                // Tapping the current order only closes the dialog; a new order is stored and
                // reloads page 1, and the list is cleared when that reply arrives.
                if (which != orderBy) {
                    orderBy = which
                    if (projectId == null) ConfigurationCache.trackerFilter = which
                    requestPage(1)
                }
            }
            .create()
        UiUtility.showThemeAlertDialog(dialog, this, getString(R.string.str_sort_by))
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        // Replies of any other request type are left to BaseActivity.
        if (transaction == null || (transaction.requestType != 575 && transaction.requestType != 577)) {
            return super.cacheModified(transaction)
        }
        val response = transaction.mResponse
        response.isHandled = true
        // The page number travels in extraInfo; without it the reply is treated as page 1 and
        // replaces the list.
        val pageNo = transaction.extraInfo as? Int ?: 1
        // On error, rows already shown stay; the error text is visible only when nothing has been
        // loaded.
        if (response.isError) {
            runOnUiThread {
                isLoading = false
                progress.visibility = View.GONE
                emptyView.text = response.errorString
                emptyView.visibility = if (trackers.isEmpty()) View.VISIBLE else View.GONE
            }
            return response
        }
        // Parsing runs before the switch to the UI thread, and trackers is changed only on the UI
        // thread.
        val loaded = parseTrackers(response.response["data"])
        runOnUiThread {
            isLoading = false
            if (pageNo == 1) trackers.clear()
            trackers.addAll(loaded)
            page = pageNo
            isMoreDataAvailable = loaded.size >= 200
            if (projectId == null) {
                // Holds every company tracker loaded so far, across all pages, not just the latest
                // one.
                Cache.allTrackerList.clear()
                Cache.allTrackerList.addAll(trackers)
            }
            showTrackers()
        }
        return response
    }

    private fun showTrackers() {
        progress.visibility = View.GONE
        // All rows are rebuilt from trackers on every reply.
        list.removeAllViews()
        val padding = UiUtility.dpToPx(this, 16f)
        for (tracker in trackers) {
            val row = TextView(this).apply {
                text = tracker.name
                textSize = 16f
                setPadding(padding, padding, padding, padding)
                setOnClickListener { openTracker(tracker) }
            }
            list.addView(row)
        }
        // Restores the default text, since an earlier error may have replaced it.
        emptyView.setText(R.string.no_results_available)
        emptyView.visibility = if (trackers.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openTracker(tracker: TrackerModel) {
        // The details URL is preferred, with the mlink as the fallback; when both are empty, a tap
        // does nothing.
        val link = tracker.detailsURL.ifEmpty { tracker.mLink }
        if (link.isEmpty()) return
        isActivityPerformed = true
        LinkifyWithMangoApps(this, Intent(Intent.ACTION_VIEW, Uri.parse(link))).handleLinkifyText()
    }

    companion object {
        /** The trackers of a trackers.json answer: a list of tracker objects, alone or under "trackers". */
        fun parseTrackers(data: Any?): List<TrackerModel> {
            // A map without a "trackers" list, or any other kind of data, yields no trackers.
            // Elements that are not maps are dropped, and missing fields become empty strings.
            val rows = when (data) {
                is Map<*, *> -> data["trackers"] as? List<*> ?: emptyList<Any>()
                is List<*> -> data
                else -> emptyList<Any>()
            }
            return rows.filterIsInstance<Map<*, *>>().map { map ->
                TrackerModel().apply {
                    id = map["id"]?.toString() ?: ""
                    name = map["name"]?.toString() ?: ""
                    mLink = map["mlink"]?.toString() ?: ""
                    detailsURL = map["details_url"]?.toString() ?: ""
                    convId = map["conversation_id"]?.toString() ?: ""
                    type = map["type"]?.toString() ?: ""
                }
            }
        }
    }
}
