/*
 * Renders one option row per attendance type from an optional config, stacked top to bottom in a
 * full-width column with 5dp above and below. Every row gets the same selectedTypeState holder, so
 * a choice made in any row is read by all of them.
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

class AttendanceTypeOptionsContent
constructor(
    val attendanceConfig: AttendanceConfig?,
    val selectedTypeState: MutableState<String>,
    val enabledState: MutableState<Boolean>,
    val activity: CreateAttendanceActivity
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // When the config or its attendance_type list is null, the column is drawn empty. An
            // empty list gives the same result.
            attendanceConfig?.let { config ->

                config.attendance_type?.let { list ->

                    for (item in list) {
                        // The MutableState itself is passed, not its value, so each row reads and
                        // writes one shared selection. enabledState is read here by value, so a
                        // change to it recomposes Content.
                        AttendanceTypeOptionItem(
                            optionModel = item,
                            selectedOptionId = selectedTypeState,
                            cacheOptionId = cacheOptionTypeId,
                            isTranslationEnabled = enabledState.value,
                            mAttendanceActivity = activity
                        )
                    }

                }

            }

        }
    }
}
