/*
 * Opens the add/edit event screen and loads what the form needs before showing it. A view model is
 * taken from the caller or obtained from the current ViewModelStoreOwner, then given the repo and
 * colours. A one-shot effect starts the load, and the screen follows the view model's add/edit
 * state: a spinner, a failure message with retry, or the form seeded from the loaded event. The
 * form keeps its own remembered text states. On Save it checks that there is a title and that the
 * end falls after the start, sets the progress flag and launches sendEvent in the composition's
 * coroutine scope.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalendarAddEditEventState
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.formatToYYYYMMDDDate
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import com.ms.masharemodule.ui.utility.isEndDateTimeGreater
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_all_day
import masharemodule.shared.generated.resources.str_ends_at
import masharemodule.shared.generated.resources.str_ends_on
import masharemodule.shared.generated.resources.str_enter_note
import masharemodule.shared.generated.resources.str_event
import masharemodule.shared.generated.resources.str_event_title_required
import masharemodule.shared.generated.resources.str_event_end_before_start
import masharemodule.shared.generated.resources.str_save
import masharemodule.shared.generated.resources.str_start_date
import masharemodule.shared.generated.resources.str_starts_at
import masharemodule.shared.generated.resources.str_where

/**
 * The add/edit event screen the host opens (CalendarScreenContent): the company's resources and
 * location groups load first (with the opened event, colorModel.originalEventID, when editing);
 * then the event's title, days, times, place, notes and colour, saved as a new event or as the
 * opened one's change.
 */
@Composable
fun ShowAddEventScreen(
    mainEventInfo: CalendarRepo,
    colorModel: ColorModel?,
    nativeMethodHandler: NativeMethodHandler?,
    calenderViewModel: CalenderViewModel?
) {
    // With no view model passed in, viewModel() returns the instance scoped to the current
    // ViewModelStoreOwner. Later compositions therefore reuse it instead of building a new
    // CalenderViewModel each time.
    val viewModel = calenderViewModel
        ?: viewModel<CalenderViewModel>(factory = viewModelFactory { initializer { CalenderViewModel() } })
    // This runs on every recomposition, not once. It must run before the effect below and before
    // colorUtil is read.
    viewModel.setRepo(mainEventInfo)
    // A null colorModel keeps whatever colours the view model already holds. The `!!` reads below
    // throw if none were ever set.
    if (colorModel != null) viewModel.setColorUtil(colorModel)
    // The constant key means the effect starts once when the screen enters composition and is
    // never restarted by recomposition. It is cancelled if the screen leaves composition.
    LaunchedEffect(key1 = false) {
        viewModel.getCompanyLocationResourcesList(mainEventInfo, viewModel.colorUtil)
    }
    // collectAsState subscribes to the state flow, so each new state the view model emits
    // recomposes this switch.
    when (val state = viewModel.addEditEventStateExpose.collectAsState().value) {
        CalendarAddEditEventState.Progress -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Colours must be set by now, since colorUtil is read with `!!`.
            CircularProgressIndicator(color = viewModel.colorUtil!!.themeColor.toComposeColor())
        }
        is CalendarAddEditEventState.Failed -> ShowFailedMessage(state.msg, viewModel) {
            viewModel.getCompanyLocationResourcesList(mainEventInfo, viewModel.colorUtil)
        }
        is CalendarAddEditEventState.ShowUI -> AddEventForm(viewModel, state.event, nativeMethodHandler)
    }
}

/**
 * Builds the form from a loaded event, or from defaults when the event is null. Every field is
 * remembered without keys, so the event seeds the form only on its first composition; a different
 * event arriving later does not reset the fields.
 */
@Composable
private fun AddEventForm(viewModel: CalenderViewModel, event: MSEventDetails?, nativeMethodHandler: NativeMethodHandler?) {
    // Relies on ShowAddEventScreen having set the colours; otherwise this throws.
    val colorModel = viewModel.colorUtil!!
    val locale = colorModel.userLocale
    // Today's day in the user's time zone becomes the start and end day of a new event.
    val today = getTodayDateFormatted(colorModel.timeZone)
    val title = remember { mutableStateOf(event?.title ?: "") }
    // The server start is turned into a day in the user's time zone. Today is used only when there
    // is no event or the event has no start.
    val startDate = remember { mutableStateOf(event?.start_datetime?.let { formatToYYYYMMDDDate(it, colorModel.timeZone) } ?: today) }
    // timeOf skips the first ten characters (the day) and takes the first HH:mm it finds, so
    // "yyyy-MM-dd 14:30" gives "14:30". A start with no time gives an empty string, not "09:00",
    // because the default applies only when start_datetime is null. Unlike the day, the time is
    // taken from the string as it is, with no time-zone conversion.
    val startTime = remember { mutableStateOf(event?.start_datetime?.let { timeOf(it) } ?: "09:00") }
    val endDate = remember { mutableStateOf(event?.end_datetime?.let { formatToYYYYMMDDDate(it, colorModel.timeZone) } ?: today) }
    // With the 09:00 start, this default makes a new event last one hour.
    val endTime = remember { mutableStateOf(event?.end_datetime?.let { timeOf(it) } ?: "10:00") }
    val isAllDay = remember { mutableStateOf(event?.all_day_flag ?: false) }
    val location = remember { mutableStateOf(event?.location ?: "") }
    val notes = remember { mutableStateOf(event?.agenda ?: "") }
    // The colour starts from the theme colour, even when an event is being edited.
    val color = remember { mutableStateOf(colorModel.themeColor) }
    val showColorDialog = remember { mutableStateOf(false) }
    val showProgressAnimation = remember { mutableStateOf(false) }
    // Tied to this composition, so leaving the screen cancels a send that is still running.
    val scope = rememberCoroutineScope()
    val themeColor = colorModel.themeColor.toComposeColor()

    // The padding comes after verticalScroll, so it pads the scrolled content rather than the
    // viewport.
    Column(
        modifier = Modifier.fillMaxSize().background(colorModel.cardWhiteColor.toComposeColor())
            .verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        FormField(StringUtil.getMAString(Res.string.str_event, locale), title, colorModel, isRequired = true)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(StringUtil.getMAString(Res.string.str_all_day, locale), modifier = Modifier.weight(1f),
                color = colorModel.ColorText.toComposeColor())
            // Turning all-day on only hides the time fields. Their values are kept and simply left
            // out of the payload.
            Switch(checked = isAllDay.value, onCheckedChange = { isAllDay.value = it })
        }
        // The dates are plain text fields with no parsing here. What is typed must be in a form
        // isEndDateTimeGreater can read, or Save rejects it.
        FormField(StringUtil.getMAString(Res.string.str_start_date, locale), startDate, colorModel)
        if (!isAllDay.value) FormField(StringUtil.getMAString(Res.string.str_starts_at, locale), startTime, colorModel)
        FormField(StringUtil.getMAString(Res.string.str_ends_on, locale), endDate, colorModel)
        if (!isAllDay.value) FormField(StringUtil.getMAString(Res.string.str_ends_at, locale), endTime, colorModel)
        FormField(StringUtil.getMAString(Res.string.str_where, locale), location, colorModel)
        FormField(StringUtil.getMAString(Res.string.str_enter_note, locale), notes, colorModel)
        // Without this setting no swatch is shown, but the theme colour is still sent as the
        // event's colour.
        if (colorModel.userChangeEventColorSetting) {
            Box(modifier = Modifier.size(32.dp).background(color.value.toComposeColor())
                .clickable { showColorDialog.value = true })
        }
        // The branding JSON is decoded again on every recomposition; malformed JSON makes
        // decodeFromString throw here. Dismissing the popup only closes it, and a pick replaces
        // the colour.
        SelectColorPopup(showColorDialog.value, viewModel, Json.decodeFromString<List<ColorItem>>(colorModel.brandingColorArray).map { it.code }, color.value,
            { showColorDialog.value = false }, { color.value = it })
        // Disabled while the progress flag is set, so a second tap cannot start another send
        // alongside the first.
        Button(
            enabled = !showProgressAnimation.value,
            colors = ButtonDefaults.buttonColors(backgroundColor = themeColor),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                val valid = runCatching {
                    // Any exception from reading the typed days or times counts as invalid, so bad
                    // input shows the end-before-start message instead of crashing the click.
                    isEndDateTimeGreater(startDate.value, startTime.value, endDate.value, endTime.value,
                        isAllDay.value, colorModel.timeZone, "HH:mm")
                }.getOrDefault(false)
                if (title.value.isBlank()) {
                    // The title is checked before the time order. With a null handler, the toast
                    // is skipped and nothing is shown.
                    nativeMethodHandler?.showToast(StringUtil.getMAString(Res.string.str_event_title_required, locale))
                } else if (!valid) {
                    nativeMethodHandler?.showToast(StringUtil.getMAString(Res.string.str_event_end_before_start, locale))
                } else {
                    // The flag is set before the launch, so the button disables and shows the
                    // spinner on the next frame.
                    showProgressAnimation.value = true
                    scope.launch {
                        // An all-day event sends only the days. Otherwise each day and its time
                        // are joined by a space, so startTime "09:00" gives "<day> 09:00". An
                        // empty projectId is sent as a null conversation_id.
                        sendEvent(
                            viewModel,
                            CreateEditEventDetails(
                                title = title.value.trim(),
                                start_datetime = if (isAllDay.value) startDate.value else "${startDate.value} ${startTime.value}",
                                end_datetime = if (isAllDay.value) endDate.value else "${endDate.value} ${endTime.value}",
                                time_zone = colorModel.timeZone,
                                all_day_flag = isAllDay.value,
                                location = location.value,
                                agenda = notes.value,
                                conversation_id = colorModel.projectId.ifEmpty { null },
                                color = color.value
                            ),
                            showProgressAnimation, "", "", ""
                        )
                    }
                }
            }
        ) {
            // While sending, the spinner takes the place of the Save label.
            if (showProgressAnimation.value) CircularProgressIndicator(modifier = Modifier.size(18.dp))
            else Text(StringUtil.getMAString(Res.string.str_save, locale))
        }
    }
}

/** "HH:mm" of a server date time ("yyyy-MM-dd HH:mm" or ISO), empty when it holds no time. */
private fun timeOf(dateTime: String): String =
    Regex("""(\d{2}:\d{2})""").find(dateTime.drop(10))?.value ?: ""

/**
 * Puts a label and a full-width text field into the caller's column, and every keystroke is
 * written straight into the given state. Both are separate children of the column, so its spacing
 * also separates the label from its field.
 */
@Composable
private fun FormField(label: String, value: MutableState<String>, colorModel: ColorModel, isRequired: Boolean = false) {
    ShowLabel(label, colorModel, isRequired)
    OutlinedTextField(value = value.value, onValueChange = { value.value = it }, modifier = Modifier.fillMaxWidth())
}
