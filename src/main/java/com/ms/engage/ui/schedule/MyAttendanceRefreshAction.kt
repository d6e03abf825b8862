package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel

// Pull-to-refresh action of the attendance list: marks it as refreshing and reloads it
class MyAttendanceRefreshAction(
    private val viewModel: MyAttendanceViewModel,
    private val refreshingState: MutableState<Boolean>,
    private val index: Int,
) : () -> Unit {
    /**
     * Every index takes the same path: the flag is set before the reload so the indicator shows
     * while the list is fetched again.
     */
    override fun invoke() {
        when (index) {
            0 -> { refreshingState.value = true; viewModel.getList(true) }
            else -> { refreshingState.value = true; viewModel.getList(true) }
        }
    }
}
