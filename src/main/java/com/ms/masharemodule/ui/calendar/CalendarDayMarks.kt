package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import kotlinx.datetime.LocalDate

// Marks of a day cell in the month and week calendars.

/** Whether the event list holds a date header for the day (headers are written with headerFormat). */
fun checkEventPresentForDay(day: LocalDate, calendarHeaderList: SnapshotStateList<String>, model: ColorModel?): Boolean =
    calendarHeaderList.contains(java.time.LocalDate.parse(day.toString()).format(headerFormat))

/** Whether the day is today in the user's time zone. */
fun checkIsToday(day: LocalDate, model: ColorModel?): Boolean =
    day.toString() == getTodayDateFormatted(model?.timeZone ?: "")

/** A click that can be turned off, and whose press effect can be left out (for the selected day). */
fun Modifier.clickable(enabled: Boolean = true, effectEnabled: Boolean = true, onClick: () -> Unit): Modifier =
    composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = if (effectEnabled) LocalIndication.current else null,
            enabled = enabled,
            onClick = onClick
        )
    }
