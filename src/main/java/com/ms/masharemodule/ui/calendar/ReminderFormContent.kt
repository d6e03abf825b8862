/*
 * Draws the set/edit reminder form by handing the screen's states to the AddEditEventContent class
 * and rendering its Content with the given padding. The picker, tooltip and interval-list states
 * live here in remember, so they survive recomposition while the caller owns the rest. The other
 * plain MutableState values are passed straight through, so edits made in the form reach the
 * caller's state. The enabled flag and the note flag are copied into fresh BooleanRef snapshots on
 * each composition. Because those copies read .value here, a change to either flag recomposes this
 * function and rebuilds the class with the new values.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontFamily
import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import kotlin.jvm.internal.Ref

/**
 * The set/edit reminder form (ShowSetEditReminderScreen): the note, the day and time (or, for a
 * reminder relative to an event, the minutes or hours before it), the colour and Save, drawn by
 * the form's content ([AddEditEventContent] class) from the screen's states. The colour picker
 * and the date picker's and tooltip's visibility are the form's own.
 */
@Composable
fun AddEditEventContent(
    scrollState: ScrollState,
    showEventFromScreen: MutableState<Boolean>,
    strShortNote: String,
    model: CalenderViewModel,
    isFieldEnabled: MutableState<Boolean>,
    colorUtil: ColorModel,
    eventTitle: MutableState<String>,
    controller: SoftwareKeyboardController?,
    strCharLeft: String,
    strDateTime: String,
    isUpdateReminder: MutableState<Boolean>,
    reminderNote: String,
    scheduledPost: MutableState<Boolean>,
    brandingColorArray: ArrayList<ColorItem>,
    selectedColor: MutableState<String>,
    isDeleteAllowed: Boolean,
    strRemindOn: String,
    strDone: String,
    latitude: String,
    longitude: String,
    strEnterNote: String,
    strSelectFirstDate: String,
    imageURLNameInCache: String,
    strStarts: String,
    selectedEventTime: MutableState<String>,
    selectedFormattedDate: MutableState<String>,
    selectedEventTimeIndex: MutableState<Int>,
    selectedEventTime2: MutableState<String>,
    strStartTime: String,
    hiddenBtnTxt: Boolean,
    selectedDate: MutableState<String>,
    enableRepeatEvents: MutableState<Boolean>,
    selectedOptionIndex: MutableState<Int>,
    selectedOption: MutableState<String>,
    strBeforeStartTime: String,
    minutesOptions: List<String>,
    hourOptions: List<String>,
    repeatEventInterval: MutableState<String>,
    timeOptions: List<String>,
    valuesViewOptions: List<String>,
    strSelectColor: String,
    fontFamilyVal: FontFamily,
    tooltipcontent: String,
    isNetworkAvailable: MutableState<Boolean>,
    reminderDetailsResponse: MutableState<ReminderResponseDetails?>,
    shortNoteErrorMessage: String,
    isEditEvent: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler?,
    noNetworkText: String,
    showProgressAnimation: MutableState<Boolean>,
    strEditReminderSuccessfull: String,
    strNewReminderSuccessfull: String,
    strSave: String,
    innerPadding: PaddingValues
) {
    // Starts closed and is remembered, so an open date picker stays open across recompositions
    // until the form sets it back to false.
    val showDatePicker = remember { mutableStateOf(false) }
    // Same for the tooltip: it is hidden at first, and the form alone toggles it.
    val showTooltip = remember { mutableStateOf(false) }
    // The list the interval selector shows; the unit selection swaps minutes and hours in it.
    val intervalOptions = remember { Ref.ObjectRef<ArrayList<String>>().apply { element = ArrayList(timeOptions) } }
    // Arguments are positional, so their order must follow the class constructor's parameter list
    // exactly. The colour items are reduced to their code strings. The minute and hour lists are
    // copied into new ArrayLists on every composition, so the form never changes the caller's
    // lists. The interval list, in contrast, is the remembered one, so its swaps persist; it is
    // seeded from timeOptions only on the first composition, so later changes to timeOptions are
    // not picked up.
    AddEditEventContent(
        scrollState,
        // The note is the form's own unless the reminder is shown from its event's screen.
        Ref.BooleanRef().apply { element = !showEventFromScreen.value },
        strShortNote,
        model,
        Ref.BooleanRef().apply { element = isFieldEnabled.value },
        colorUtil,
        eventTitle,
        controller,
        strCharLeft,
        strDateTime,
        isUpdateReminder,
        reminderNote,
        scheduledPost,
        ArrayList(brandingColorArray.map { it.code }),
        selectedColor,
        showDatePicker,
        selectedDate,
        strSelectFirstDate,
        strDone,
        showProgressAnimation,
        strEnterNote,
        strRemindOn,
        strStartTime,
        selectedEventTime,
        selectedFormattedDate,
        selectedEventTimeIndex,
        selectedEventTime2,
        strStarts,
        intervalOptions,
        repeatEventInterval,
        selectedOption,
        valuesViewOptions,
        strBeforeStartTime,
        ArrayList(minutesOptions),
        ArrayList(hourOptions),
        selectedOptionIndex,
        strSelectColor,
        fontFamilyVal,
        showTooltip,
        tooltipcontent,
        isNetworkAvailable,
        reminderDetailsResponse,
        shortNoteErrorMessage,
        isEditEvent,
        nativeMethodHandler,
        noNetworkText,
        enableRepeatEvents,
        strEditReminderSuccessfull,
        strNewReminderSuccessfull,
        strSave
    ).Content(innerPadding)
}
