/*
 * Prepares an add-event form submission and starts it in the background. Secret teams are removed
 * from the team selection and the filtered list is published to the view model. The bottom sheet
 * is closed. A recurrence unit, an end-recurrence mode and attendee id strings are derived. Then
 * submitEventCoroutine is launched in the view model's scope, so the function returns before the
 * event is sent. The MutableState holders themselves are passed on, not snapshots of their values,
 * so the coroutine sees whatever they hold when it reads them.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.model.MeetingResponseJson
import com.ms.masharemodule.model.StreamingProviderItemModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal fun submitAddEvent(
    selectedAttendeesTeamList: Ref.ObjectRef<MutableList<AttendeesTeamModel>>,
    viewModel: CalenderViewModel,
    showBottomSheet: MutableState<Boolean>,
    repeatType: MutableState<String>,
    selectedAttendeesList: Ref.ObjectRef<MutableList<AttendeesUserModel>>,
    endRecurrenceOptionIndex: MutableState<Int>,
    eventTabObject: MutableState<CustomEventSettingItemModel?>,
    eventTitle: MutableState<String>,
    selectedEventColor: MutableState<String>,
    selectedEventTypeOption: MutableState<String>,
    selectedEventTypeOptionIndex: MutableState<Int?>,
    selectedEventOnlineOption: MutableState<String>,
    selectedEventOnlineOptionIndex: MutableState<String>,
    eventWhereLocation: MutableState<String>,
    eventLink: MutableState<String>,
    selectedEventLiveOption: MutableState<StreamingProviderItemModel?>,
    meetingResponseJson: MutableState<MeetingResponseJson?>,
    eventEmbedURL: MutableState<String>,
    eventNotes: MutableState<String>,
    eventStartDate: MutableState<String>,
    selectedStartTimeItem: MutableState<String>,
    eventStartTimeForServer: MutableState<String>,
    eventEndDate: MutableState<String>,
    selectedEndTimeItem: MutableState<String>,
    eventEndTimeForServer: MutableState<String>,
    isRecurring: MutableState<Boolean>,
    repeatEventInterval: MutableState<String>,
    eventAfterOccurrences: MutableState<String>,
    eventRecurrenceEndDate: MutableState<String>,
    weekDaysSelected: MutableState<MutableList<String>?>,
    monthlyRecurringOptionSelected: MutableState<String>,
    monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    isAllDay: MutableState<Boolean>,
    isAdvanceOptionExpanded: MutableState<Boolean>,
    notifyAllInvitees: MutableState<Boolean>,
    selectedNotifyTime: MutableState<String>,
    selectedNotifyUnit: MutableState<String>,
    selectedNotifyUnitIndex: MutableState<Int>,
    selectedTimeZoneItem: MutableState<TimeZoneInfo?>,
    selectedCompanyLocationResourceItem: MutableState<CompanyResourceModel?>,
    selectedOtherCategoryResourceItem: MutableState<CompanyResourceModel?>,
    selectedResourceReservationItem: MutableState<CompanyResourceModel?>,
    selectedLocationGroupItem: MutableState<LocationGroupModel?>,
    isRSVPLimitOptionExpanded: MutableState<Boolean>,
    rsvpLimitValue: MutableState<String>,
    rsvpOptionSelected: MutableState<String>,
    rsvpOptionSelectedIndex: MutableState<Int>,
    emailTags: MutableState<MutableList<String>>,
    showProgressAnimation: MutableState<Boolean>,
    shouldShowTypeField: MutableState<Boolean>,
    successMessage: String,
    editSuccessMessage: String,
    editFailMessage: String
) {
    // This replaces the caller's Ref element with a new filtered list, so the caller also loses
    // the secret teams from its selection, not just this submission.
    selectedAttendeesTeamList.element = selectedAttendeesTeamList.element.filter { !it.isSecret }.toMutableList()
    // The view model receives the filtered team list before the submission coroutine is launched.
    viewModel.setSelectedTeamList(selectedAttendeesTeamList.element)
    showBottomSheet.value = false
    // This is the fallback when repeatType starts with none of the prefixes below. For example,
    // "weekly" gives "week", "monthly" gives "month", and "daily" stays "day".
    var repeatUnit = "day"
    when {
        repeatType.value.startsWith("week") -> repeatUnit = "week"
        repeatType.value.startsWith("month") -> repeatUnit = "month"
        repeatType.value.startsWith("year") -> repeatUnit = "year"
    }
    val attendeesUserList: ArrayList<String>
    // Each selected user's id becomes a string, kept in selection order.
    attendeesUserList = selectedAttendeesList.element.map { it -> it.id.toString() } as ArrayList<String>
    // This stays an empty string when no non-secret team is selected.
    var attendeesTeamList: String = ""
    var endRecurrence = "never"
    // Teams are sent as one comma-separated id string, not as a list. For example, teams with ids
    // 4 and 9 give "4,9", and a single team 4 gives "4".
    if (selectedAttendeesTeamList.element.isNotEmpty()) {
        if (selectedAttendeesTeamList.element.size == 1) {
            attendeesTeamList = selectedAttendeesTeamList.element[0].id.toString()
        } else {
            attendeesTeamList = selectedAttendeesTeamList.element.joinToString(
                separator = ",",
                transform = { it.id.toString() })
        }
    }

    // Index 1 maps to "after" and index 2 maps to "on". Index 0, or any other value, leaves
    // "never".
    if (endRecurrenceOptionIndex.value == 1) {
        endRecurrence = "after"
    } else if (endRecurrenceOptionIndex.value == 2) {
        endRecurrence = "on"
    }

    // The work runs in viewModelScope, so it is tied to the view model's lifetime rather than the
    // caller's. This function does not wait for it.
    viewModel.viewModelScope.launch {
        // repeatUnit, endRecurrence and both attendee strings are plain values fixed at launch
        // time. Every other argument is a live state holder.
        submitEventCoroutine(
            viewModel,
            eventTabObject,
            eventTitle,
            selectedEventColor,
            selectedEventTypeOption,
            selectedEventTypeOptionIndex,
            selectedEventOnlineOption,
            selectedEventOnlineOptionIndex,
            eventWhereLocation,
            eventLink,
            selectedEventLiveOption,
            meetingResponseJson,
            eventEmbedURL,
            eventNotes,
            eventStartDate,
            selectedStartTimeItem,
            eventStartTimeForServer,
            eventEndDate,
            selectedEndTimeItem,
            eventEndTimeForServer,
            isRecurring,
            repeatEventInterval,
            repeatUnit,
            endRecurrence,
            eventAfterOccurrences,
            eventRecurrenceEndDate,
            weekDaysSelected,
            monthlyRecurringOptionSelected,
            monthlyRecurringOptionSelectedIndex,
            isAllDay,
            isAdvanceOptionExpanded,
            notifyAllInvitees,
            selectedNotifyTime,
            selectedNotifyUnit,
            selectedNotifyUnitIndex,
            selectedTimeZoneItem,
            selectedCompanyLocationResourceItem,
            selectedOtherCategoryResourceItem,
            selectedResourceReservationItem,
            selectedLocationGroupItem,
            isRSVPLimitOptionExpanded,
            rsvpLimitValue,
            rsvpOptionSelected,
            rsvpOptionSelectedIndex,
            emailTags,
            attendeesUserList = attendeesUserList,
            attendeesTeamList = attendeesTeamList,
            showProgressAnimation,
            shouldShowTypeField,
            successMessage,
            editSuccessMessage,
            editFailMessage
        )
    }
}
