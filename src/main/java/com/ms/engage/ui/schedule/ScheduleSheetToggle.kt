package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.WeekDayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the new-schedule sheet for one of the two shift tabs; kind 0 selects the my-shift sheet
 * and any other value the location-shift sheet.
 */
class ScheduleSheetToggle(
    private val scope: CoroutineScope,
    private val composeState: (List<WeekDayItem>?) -> Unit,
    private val showBottomSheetState: MutableState<Boolean>,
    private val kind: Int // 0 = my shift tab, other = my location shift tab
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            scope.launch { showNewScheduleSheetForShift(composeState, showBottomSheetState) }
            // The launched Job is dropped so this branch yields Unit, while the else branch yields
            // the Job itself.
            Unit
        }
        else -> scope.launch { showNewScheduleSheetForLocationShift(composeState, showBottomSheetState) }
    }
}

/** Opens the new-schedule sheet of the my-shift tab with no days picked yet. */
suspend fun showNewScheduleSheetForShift(composeState: (List<WeekDayItem>?) -> Unit, showBottomSheetState: MutableState<Boolean>) {
    composeState(null)
    showBottomSheetState.value = true
}

/** Opens the new-schedule sheet of the my-location-shift tab with no days picked yet. */
suspend fun showNewScheduleSheetForLocationShift(composeState: (List<WeekDayItem>?) -> Unit, showBottomSheetState: MutableState<Boolean>) {
    composeState(null)
    showBottomSheetState.value = true
}
