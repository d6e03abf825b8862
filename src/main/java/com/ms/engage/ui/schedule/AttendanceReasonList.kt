/*
 * Shows a column of attendance reasons, one option item per entry in the config's
 * attendance_reason list. Every item shares the same selectedReason state, so picking one option
 * changes the selection that the other items read.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.AttendanceConfig

@Composable
fun AttendanceReasonList(
    attendanceConfig: AttendanceConfig?,
    selectedReason: MutableState<String>, enabled: MutableState<Boolean>,
    activity: CreateAttendanceActivity,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(0.dp, 5.dp, 0.dp, 5.dp), Arrangement.Top, Alignment.Start,
    ) {
        // A null config or a null reason list leaves an empty column that keeps only its vertical
        // padding.
        attendanceConfig?.attendance_reason?.forEach {

            // Reading enabled.value here ties each item's translation setting to recomposition
            // when that state changes.
            AttendanceReasonOptionItem(
                optionModel = it,
                selectedOptionId = selectedReason,
                cacheOptionId = cacheOptionReasonId,
                isTranslationEnabled = enabled.value,
                mAttendanceActivity = activity
            )
        }
    }
}
