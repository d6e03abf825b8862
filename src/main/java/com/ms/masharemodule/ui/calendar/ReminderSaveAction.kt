/*
 * Validates and starts a reminder save when invoked. When offline, it only shows a toast through
 * the optional native handler. When online, it turns on the progress indicator, rejects an empty
 * short note unless the existing reminder came from an event, and works out the type, fire mode,
 * frequency and source id. These depend on whether the colour model holds an original event id and
 * whether an event-sourced reminder is being edited. The save then runs as a coroutine in the view
 * model's scope, and it receives the progress state so it can clear that state itself.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

import kotlinx.coroutines.launch

class ReminderSaveAction(
    val isNetworkAvailable: MutableState<Boolean>,
    val showProgressAnimation: MutableState<Boolean>,
    val reminderObject: MutableState<ReminderResponseDetails?>,
    val shortNote: MutableState<String>,
    val colorModel: ColorModel,
    val shortNoteEmptyError: String,
    val unitSelectedIndex: MutableState<Int>,
    val isEditReminder: MutableState<Boolean>,
    val viewModel: CalenderViewModel,
    val nativeMethodHandler: NativeMethodHandler?,
    val noNetworkMessage: String,
    val eventStartDate: MutableState<String>,
    val selectedStartTimeItem: MutableState<String>,
    val selectedEventColor: MutableState<String>,
    val isRecurring: MutableState<Boolean>,
    val reminderTimeDuration: MutableState<String>,
    val reminderUpdateMessage: String,
    val reminderCreateMessage: String
) : Function0<Unit> {

    override fun invoke() {
        if (isNetworkAvailable.value) {
            showProgressAnimation.value = true
            // Reminders attached to an event may have no short note of their own
            if (reminderObject.value?.source != "event") {
                if (shortNote.value.isEmpty()) {
                    colorModel.showToastMessage(shortNoteEmptyError)
                    // The indicator is turned off here because no save is launched on this path.
                    showProgressAnimation.value = false
                    return
                }
            }

            // These are the defaults for a standalone reminder: type "global", fire at an absolute
            // time, with no frequency and an empty source id.
            var type = if (colorModel.originalEventID.isNotEmpty())
                "event"
            else "global"

            var fireMode = "absolute_time"
            var frequency = ""
            var sourceId = colorModel.originalEventID
            if (colorModel.originalEventID.isNotEmpty()) {
                fireMode = "relative"
                // Unit index 1 maps to "hour" and any other index maps to "minute", matching the 0
                // and 1 choices of the unit picker.
                frequency =  if (unitSelectedIndex.value == 1) "hour" else "minute"
            }
            if (isEditReminder.value) {
                val reminder = reminderObject.value
                // Editing an event-sourced reminder forces the relative event settings and uses
                // the reminder's own source_id, even when the colour model has no original event
                // id.
                if (reminder != null && reminder.source == "event") {
                    type = "event"
                    fireMode = "relative"
                    sourceId = reminder.source_id.toString()
                    frequency =  if (unitSelectedIndex.value == 1) "hour" else "minute"
                }
            }

            // invoke returns right away. The save runs in viewModelScope, so it is cancelled if
            // the view model is cleared, and "day" is always passed as a fixed argument.
            viewModel.viewModelScope.launch {
                saveReminder(
                    viewModel,
                    sourceId,
                    type,
                    shortNote,
                    fireMode,
                    eventStartDate,
                    colorModel,
                    selectedStartTimeItem,
                    selectedEventColor,
                    isRecurring,
                    "day",
                    reminderTimeDuration,
                    frequency,
                    showProgressAnimation,
                    reminderUpdateMessage,
                    reminderCreateMessage
                )
            }
        } else
            nativeMethodHandler?.showToast(noNetworkMessage)
    }
}
