/*
 * Renders the empty-attendance message as a lazy list item, using the Empty state's button label.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceListState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel

@Composable
fun LazyItemScope.EmptyAttendanceItem(
    context: Context,
    listState: MyAttendanceListState,
    viewModel: MyAttendanceViewModel
) {
    // The cast throws ClassCastException unless listState is MyAttendanceListState.Empty.
    val empty = listState as MyAttendanceListState.Empty
    ShowEmptyAttendanceMessage(context, empty.buttonLabel, viewModel)
}
