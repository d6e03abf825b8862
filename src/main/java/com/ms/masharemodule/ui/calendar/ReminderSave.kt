package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.convertTo24HourFormat

/**
 * Saves the reminder form (ReminderSaveAction): a new reminder, or the opened one
 * (colorModel.reminderID), at the chosen day and slot time (sent as "HH:mm"), tied to its source
 * (an event, fired relative to it by the duration and unit given, or global at that time).
 */
suspend fun saveReminder(
    viewModel: CalenderViewModel,
    sourceId: String,
    type: String,
    shortNote: MutableState<String>,
    fireMode: String,
    eventStartDate: MutableState<String>,
    colorModel: ColorModel,
    selectedStartTimeItem: MutableState<String>,
    selectedEventColor: MutableState<String>,
    isRecurring: MutableState<Boolean>,
    repeatType: String,
    reminderTimeDuration: MutableState<String>,
    frequency: String,
    showProgressAnimation: MutableState<Boolean>,
    reminderUpdateMessage: String,
    reminderCreateMessage: String
) {
    submitReminderRequest(
        viewModel,
        sourceId,
        type,
        shortNote.value,
        fireMode,
        eventStartDate.value,
        convertTo24HourFormat(selectedStartTimeItem.value, colorModel.timeformat),
        selectedEventColor.value,
        isRecurring.value,
        "1",
        repeatType,
        "",
        "",
        "",
        emptyList(),
        "",
        reminderTimeDuration.value,
        frequency,
        showProgressAnimation,
        colorModel.reminderID,
        reminderUpdateMessage,
        reminderCreateMessage
    )
}
