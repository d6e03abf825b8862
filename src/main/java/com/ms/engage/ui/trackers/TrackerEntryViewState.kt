package com.ms.engage.ui.trackers

/** What the tracker entry screen shows, as TrackerEntryViewModel emits it. */
data class TrackerEntryViewState(val data: TrackerEntryUiState = Loading)

sealed interface TrackerEntryUiState

object Loading : TrackerEntryUiState

/** data: the entry's fields, in the tracker's order; whether the reader may edit it, and its tracker view. */
data class Success(val data: ArrayList<*>, val canEdit: Boolean = false, val trackerViewId: String = "") : TrackerEntryUiState

data class Error(val msg: String) : TrackerEntryUiState

object Empty : TrackerEntryUiState
