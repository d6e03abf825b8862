package com.ms.engage.ui.trackers;

import com.ms.engage.ui.BaseWebView;

/**
 * A tracker's page (its view or one of its entries) in the in-app browser. Tracker links the page
 * opens stay in this screen rather than opening another one (BaseWebViewClient).
 * Extras as BaseWebView: url, headertitle; the openers also pass trackerId, isShared, FROM_LINK.
 */
public class TrackerDetailsWebView extends BaseWebView {

    /** Whether this screen was opened with a tracker id of its own (its "trackerId" extra, set and not "0"). */
    public boolean isValidTrackerID() {
        String trackerId = getIntent() != null ? getIntent().getStringExtra("trackerId") : null;
        return trackerId != null && !trackerId.isEmpty() && !trackerId.equals("0");
    }
}
