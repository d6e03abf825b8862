/*
 * Renders a course's attempt history from a nullable list. It also writes whether the loaded list
 * is empty into a MutableState the caller owns, so the caller sees the same emptiness.
 */
package com.ms.engage.ui.learns

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.task.EmptyView

/** The attempts of a course: a placeholder while they load (null), the empty view when none came. */
@Composable
fun LeaveTypeListUI(history: List<CourseRetakeHistoryModel>?, state: LazyListState, showEmptyView: MutableState<Boolean>) {
    if (history == null) {
        ShimmerCourseRetakeHistoryItem()
        return
    }
    // The flag is written only once a list has loaded. A list that later gains rows sets it back
    // to false, while a null list returns above and leaves the last value.
    showEmptyView.value = history.isEmpty()
    if (showEmptyView.value) {
        EmptyView(stringResource(R.string.str_no_data_available))
    } else {
        LazyColumn(state = state) {
            items(history) { ShowHistory(it) }
        }
    }
}
