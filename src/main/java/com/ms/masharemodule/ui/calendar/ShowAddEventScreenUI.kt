/*
 * Renders the add/edit event form entirely from states owned by the caller and remembers nothing
 * itself, so every edit goes straight into the caller's holders. Each date is kept twice: as the
 * text shown and as a Date parsed strictly as yyyy-MM-dd, which stays null while the text is not a
 * full day. When sending, the parsed Date is preferred and the shown text is the fallback. Save
 * checks the title and then the network flag, sets the progress flag and pushes this screen's
 * colours into the view model. It then builds a CreateEditEventDetails from the states and
 * launches sendEvent in the composition's scope.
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
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Switch
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.EventTypeOption
import com.ms.masharemodule.model.Link
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.MeetingResponseJson
import com.ms.masharemodule.model.StreamingProviderItemModel
import com.ms.masharemodule.model.WorkSpace
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_all_day
import masharemodule.shared.generated.resources.str_ends_at
import masharemodule.shared.generated.resources.str_ends_on
import masharemodule.shared.generated.resources.str_enter_note
import masharemodule.shared.generated.resources.str_event
import masharemodule.shared.generated.resources.str_event_title_required
import masharemodule.shared.generated.resources.str_no_network_connection
import masharemodule.shared.generated.resources.str_save
import masharemodule.shared.generated.resources.str_start_date
import masharemodule.shared.generated.resources.str_starts_at
import masharemodule.shared.generated.resources.str_where

/**
 * The add/edit event screen drawn from the state its holder (ComposeTitleWatcher) owns: the event
 * type tabs, title, all-day switch, start and end day (yyyy-MM-dd) and time (HH:mm), place, notes
 * and colour, each written straight into the holder's state. Save checks the title and the network
 * and sends the event, created, or changed when an event is open (colorModel.originalEventID). The
 * other holders (options, menus, pickers, recurrence, reminders, resources, attendees) are the
 * screen's further sections' and are taken as they are.
 */
@Composable
fun ShowAddEventScreenUI(
    viewModel: CalenderViewModel,
    colorModel: ColorModel,
    dummyList1: List<EventTypeOption>,
    dummyList2: List<StreamingProviderItemModel>,
    dummyList3: List<Link.Short>,
    dummyList4: List<WorkSpace>,
    eventTabObject: MutableState<CustomEventSettingItemModel>,
    selectedTimeZoneDropDownIndex: MutableState<Int>,
    selectedTimeZoneItem: MutableState<SearchableDropDownItem>,
    selectedStartTimeIndex: MutableState<Int>,
    selectedStartTimeItem: MutableState<SearchableDropDownItem>,
    selectedEndTimeIndex: MutableState<Int>,
    selectedEndTimeItem: MutableState<SearchableDropDownItem>,
    meetingLinkModel: MutableState<MeetingResponseJson?>,
    fetchingMSFTLink: MutableState<Boolean>,
    showMSFTLoginRequireMessage: MutableState<Boolean>,
    joinMSFTMeetingMessage: MutableState<Boolean>,
    eventLink: MutableState<String>,
    selectedCompanyLocationResourceItem: MutableState<SearchableDropDownItem>,
    selectedCompanyLocationResourceItemIndex: MutableState<Int>,
    selectedOtherCategoryResourceItem: MutableState<SearchableDropDownItem>,
    selectedOtherCategoryResourceItemIndex: MutableState<Int>,
    selectedResourceReservationItem: MutableState<String>,
    selectedResourceReservationItemIndex: MutableState<Int>,
    selectedLocationGroupItem: MutableState<SearchableDropDownItem>,
    selectedLocationGroupItemIndex: MutableState<Int>,
    dropdownMonthOptionsArray: MutableState<List<String>>,
    showMonthlyOptions: MutableState<Boolean>,
    monthlyRecurringOptionSelected: MutableState<String>,
    monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    weekDayArray: List<String>,
    RSVPOptionSelected: MutableState<String>,
    RSVPOptionSelectedIndex: MutableState<Int>,
    showProgressAnimation: MutableState<Boolean>,
    isMoreThanOneValueSelected: MutableState<Boolean>,
    showWeekDaysSelection: MutableState<Boolean>,
    weekDaysSelected: MutableState<List<String>>,
    reminderSummaryText: MutableState<String?>,
    eventTitle: MutableState<String?>,
    eventEmbedURL: MutableState<String>,
    resource: MutableState<String?>,
    eventWhereLocation: MutableState<String?>,
    eventNotes: MutableState<String?>,
    isAllDay: MutableState<Boolean>,
    eventStartDate: MutableState<Date?>,
    eventStartDateInUserFormat: MutableState<String>,
    eventStartTimeForServer: MutableState<String>,
    eventEndDate: MutableState<Date?>,
    eventEndDateInUserFormat: MutableState<String>,
    eventEndTimeForServer: MutableState<String>,
    showStartDatePicker: MutableState<Boolean>,
    showEndDatePicker: MutableState<Boolean>,
    showRecurrenceOnDatePicker: MutableState<Boolean>,
    isRecurring: MutableState<Boolean>,
    repeatEventInterval: MutableState<Int>,
    repeatType: MutableState<String>,
    repeatTypeIndex: MutableState<Int>,
    endRecurrenceOption: MutableState<String>,
    endRecurrenceOptionIndex: MutableState<Int>,
    eventAfterOccurrences: MutableState<Int>,
    eventRecurrenceEndDate: MutableState<Date?>,
    eventRecurrenceEndDateInUserFormat: MutableState<String?>,
    tabIndex: MutableIntState,
    tabs: ArrayList<CustomEventSettingItemModel>,
    expandedEventTypeOption: MutableState<Boolean>,
    selectedEventTypeOption: MutableState<String>,
    selectedEventTypeOptionIndex: MutableState<Int>,
    expandedEventOnlineOption: MutableState<Boolean>,
    selectedEventOnlineOption: MutableState<String>,
    selectedEventOnlineOptionIndex: MutableState<Int>,
    expandedEventLiveOption: MutableState<Boolean>,
    selectedEventLiveOptionName: MutableState<String>,
    selectedEventLiveOption: MutableState<StreamingProviderItemModel>,
    selectedAttendees: MutableState<Int>,
    isAdvanceOptionExpanded: MutableState<Boolean>,
    isRSVPLimitOptionExpanded: MutableState<Boolean>,
    notifyAllInvitees: MutableState<Boolean>,
    selectedNotifyTime: MutableState<Int>,
    selectedNotifyUnit: MutableState<String>,
    selectedNotifyUnitIndex: MutableState<Int>,
    showColorDialog: MutableState<Boolean>,
    selectedEventColor: MutableState<String>,
    attendeesOptionSelected: MutableState<String>,
    selectedAddattendeesOption: MutableState<Int>,
    companyLocationResourceArray: SnapshotStateList<String>,
    emailTags: MutableState<List<String>>,
    isTooltipVisible: MutableState<Boolean>,
    isTooltipRSVPLimitVisible: MutableState<Boolean>,
    isAdvancedTooltipVisible: MutableState<Boolean>,
    shouldShowTypeField: MutableState<Boolean>,
    showWhereField: MutableState<Boolean>,
    shouldShowSpaceResourcePopupField: MutableState<Boolean>,
    shouldShowOtherResourcePopupField: MutableState<Boolean>,
    showOtherMailSection: MutableState<Boolean>,
    isResourceReservationEnabled: MutableState<Boolean>,
    rsvpLimitValue: MutableState<String>,
    eventAdditionalInfoDataObj: MutableState<String?>,
    eventDetailsHashModelObj: MutableState<HashMap<String, Any>>,
    colorsList: ArrayList<String>,
    attendeesOptions: MutableState<List<String>>,
    meetingResponseJson: MutableState<String?>,
    showBottomSheet: MutableState<Boolean>,
    showSecretTeamConfirmationPopup: MutableState<Boolean>,
    eventDetails: MSEventDetails,
    nativeMethodHandler: NativeMethodHandler,
    isNetworkAvailable: MutableState<Boolean>
) {
    // This locale is used for every label and toast on the form.
    val locale = colorModel.userLocale
    val themeColor = colorModel.themeColor.toComposeColor()
    // Sends launched here are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The padding follows verticalScroll, so it is applied inside the scrolled content.
    Column(
        modifier = Modifier.fillMaxSize().background(colorModel.cardWhiteColor.toComposeColor())
            .verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Picking a tab makes its event type the event's.
        if (tabs.size > 1) {
            // The tab row appears only when there is more than one type. coerceIn keeps the
            // selected index within the tabs, so a stored index past the end, such as 5 with three
            // tabs, selects the last tab instead of failing.
            ScrollableTabRow(selectedTabIndex = tabIndex.intValue.coerceIn(0, tabs.size - 1), backgroundColor = colorModel.cardWhiteColor.toComposeColor()) {
                // A click stores both the index and the tab itself. The tab's id is sent as
                // event_type_id only while shouldShowTypeField is true.
                tabs.forEachIndexed { index, tab ->
                    Tab(selected = index == tabIndex.intValue, onClick = {
                        tabIndex.intValue = index
                        eventTabObject.value = tab
                    }, text = { Text(tab.name, color = colorModel.ColorText.toComposeColor()) })
                }
            }
        }
        ShowLabel(StringUtil.getMAString(Res.string.str_event, locale), colorModel, isRequired = true)
        // A null title shows as empty, and the first keystroke replaces the null with text.
        OutlinedTextField(value = eventTitle.value.orEmpty(), onValueChange = { eventTitle.value = it }, modifier = Modifier.fillMaxWidth())
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(StringUtil.getMAString(Res.string.str_all_day, locale), modifier = Modifier.weight(1f),
                color = colorModel.ColorText.toComposeColor())
            // The switch only hides the time fields; their values stay in the caller's states.
            Switch(checked = isAllDay.value, onCheckedChange = { isAllDay.value = it })
        }
        ShowLabel(StringUtil.getMAString(Res.string.str_start_date, locale), colorModel)
        // Each keystroke updates both the shown text and the parsed Date. Because parsing is
        // non-lenient, a partly typed day or one with an out-of-range month or day leaves the Date
        // null. SimpleDateFormat.parse ignores trailing text after a complete day, though. Parsing
        // and later formatting both use the default time zone, so a parsed day formats back to the
        // same day.
        OutlinedTextField(value = eventStartDateInUserFormat.value, onValueChange = {
            eventStartDateInUserFormat.value = it
            eventStartDate.value = serverDay(it)
        }, modifier = Modifier.fillMaxWidth())
        if (!isAllDay.value) {
            ShowLabel(StringUtil.getMAString(Res.string.str_starts_at, locale), colorModel)
            // The start time is free text and is sent exactly as typed; this screen does not check
            // its format.
            OutlinedTextField(value = eventStartTimeForServer.value, onValueChange = { eventStartTimeForServer.value = it }, modifier = Modifier.fillMaxWidth())
        }
        ShowLabel(StringUtil.getMAString(Res.string.str_ends_on, locale), colorModel)
        // Same two-way update as the start day. A null Date here makes the send fall back to the
        // typed text.
        OutlinedTextField(value = eventEndDateInUserFormat.value, onValueChange = {
            eventEndDateInUserFormat.value = it
            eventEndDate.value = serverDay(it)
        }, modifier = Modifier.fillMaxWidth())
        if (!isAllDay.value) {
            ShowLabel(StringUtil.getMAString(Res.string.str_ends_at, locale), colorModel)
            // The end time is also sent as typed, with no check that the end falls after the
            // start.
            OutlinedTextField(value = eventEndTimeForServer.value, onValueChange = { eventEndTimeForServer.value = it }, modifier = Modifier.fillMaxWidth())
        }
        // When the field is hidden, any location already in the state is still sent.
        if (showWhereField.value) {
            ShowLabel(StringUtil.getMAString(Res.string.str_where, locale), colorModel)
            OutlinedTextField(value = eventWhereLocation.value.orEmpty(), onValueChange = { eventWhereLocation.value = it }, modifier = Modifier.fillMaxWidth())
        }
        ShowLabel(StringUtil.getMAString(Res.string.str_enter_note, locale), colorModel)
        // Notes go into the payload's agenda. A null value shows as empty.
        OutlinedTextField(value = eventNotes.value.orEmpty(), onValueChange = { eventNotes.value = it }, modifier = Modifier.fillMaxWidth())
        if (colorModel.userChangeEventColorSetting) {
            // With no colour picked the swatch shows the theme colour, but the payload then
            // carries a null colour, not the theme colour.
            Box(modifier = Modifier.size(32.dp).background(selectedEventColor.value.ifEmpty { colorModel.themeColor }.toComposeColor())
                .clickable { showColorDialog.value = true })
        }
        // The popup offers the caller's colour codes. Dismissing it only closes it, and a pick
        // replaces selectedEventColor.
        SelectColorPopup(showColorDialog.value, viewModel, colorsList, selectedEventColor.value,
            { showColorDialog.value = false }, { selectedEventColor.value = it })
        // Disabled while the progress flag is set, so a tap during a send cannot start a second
        // one.
        Button(
            enabled = !showProgressAnimation.value,
            colors = ButtonDefaults.buttonColors(backgroundColor = themeColor),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                when {
                    // The title check runs first, so an offline user with an empty title sees the
                    // title message.
                    eventTitle.value.isNullOrBlank() ->
                        nativeMethodHandler.showToast(StringUtil.getMAString(Res.string.str_event_title_required, locale))
                    // This flag is owned by the caller; while it is false, nothing is sent.
                    !isNetworkAvailable.value ->
                        nativeMethodHandler.showToast(StringUtil.getMAString(Res.string.str_no_network_connection, locale))
                    else -> {
                        // Set before the launch, so the button disables before the send starts.
                        showProgressAnimation.value = true
                        // The send reads the open event from the view model's colours: this screen's, not the list's.
                        viewModel.setColorUtil(colorModel)
                        // Each time carries its own leading space, so an all-day event sends only
                        // the day and a timed one sends, for example, "<day> 09:00".
                        val startTime = if (isAllDay.value) "" else " " + eventStartTimeForServer.value
                        val endTime = if (isAllDay.value) "" else " " + eventEndTimeForServer.value
                        scope.launch {
                            // Each date sends the parsed Date as yyyy-MM-dd when there is one, and
                            // otherwise the text as shown, so text that does not parse goes to the
                            // server as typed. The event type is sent only while the type field is
                            // shown, and an empty colour is sent as null.
                            sendEvent(
                                viewModel,
                                CreateEditEventDetails(
                                    title = eventTitle.value.orEmpty().trim(),
                                    start_datetime = serverDay(eventStartDate.value, eventStartDateInUserFormat.value) + startTime,
                                    end_datetime = serverDay(eventEndDate.value, eventEndDateInUserFormat.value) + endTime,
                                    time_zone = colorModel.timeZone,
                                    all_day_flag = isAllDay.value,
                                    location = eventWhereLocation.value,
                                    agenda = eventNotes.value,
                                    event_type_id = if (shouldShowTypeField.value) eventTabObject.value.id else null,
                                    color = selectedEventColor.value.ifEmpty { null }
                                ),
                                showProgressAnimation, "", "", ""
                            )
                        }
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

/** A typed yyyy-MM-dd day as a date, null while it is not one. */
private fun serverDay(text: String): Date? =
    runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(text) }.getOrNull()

/** The day the server takes (yyyy-MM-dd): the picked date, else the day as shown. */
private fun serverDay(date: Date?, shown: String): String =
    date?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) } ?: shown
