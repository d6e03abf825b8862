/*
 * Describes the states of loading a tracker entry: empty, in progress, loaded with fields, ids and
 * the edit flag, or failed with a feed string.
 */
package com.ms.engage.ui.trackers

import com.ms.engage.model.TrackerEntryField

sealed class TrackerEntryState {
    object EMPTY : TrackerEntryState()

    object Progress : TrackerEntryState()

    data class Success(
        val fieldList: ArrayList<TrackerEntryField>,
        val trackerId: String,
        val trackerViewId: String,
        val trackerDataRowId: String,
        val canEdit: Boolean
    ) : TrackerEntryState()

    data class Error(val feed: String) : TrackerEntryState()
}
