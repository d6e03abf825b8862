/*
 * Turns the add event form's Compose states into one CreateEditEventDetails and sends it through
 * sendEvent. Two entry points build the same request from differently typed state:
 * submitEventCoroutine reads model objects (resources, time zone, location group) and keeps their
 * ids, while addEditEventScreenCoroutine reads plain strings and first turns the rich text notes
 * into HTML. Both build start and end through eventDateTime and turn several empty values into
 * null. sendEvent then chooses edit or create by whether colorModel.originalEventID is empty,
 * stops the progress indicator, and either shows a toast or closes the screen with a success
 * message. The view model's repo and colorUtil must be set before either entry point runs, since
 * sendEvent reads them with !!.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.mohamedrejeb.richeditor.model.RichTextState
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.CreateEditEventDetails
import com.ms.masharemodule.model.CreateEditEventModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.model.MeetingResponseJson
import com.ms.masharemodule.model.MsErrors
import com.ms.masharemodule.model.StreamingProviderItemModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo

/**
 * Saving the add event form (AddEventSubmit): the form's states as the server's event, created, or
 * changed when an event is open (colorModel.originalEventID).
 */
suspend fun submitEventCoroutine(
    viewModel: CalenderViewModel,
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
    repeatUnit: String,
    endRecurrence: String,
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
    attendeesUserList: ArrayList<String>,
    attendeesTeamList: String,
    showProgressAnimation: MutableState<Boolean>,
    shouldShowTypeField: MutableState<Boolean>,
    successMessage: String,
    editSuccessMessage: String,
    editFailMessage: String
) {
    // Joins the ids of whichever of the three picked resources are set, in the order company
    // location, other category, reservation; a picked item with a null id is skipped as well.
    // Example: ids 4 and 9 picked with the third unset give "4,9"; with none picked the result is
    // "", which resource_ids below sends as null.
    val resources = listOfNotNull(
        selectedCompanyLocationResourceItem.value, selectedOtherCategoryResourceItem.value,
        selectedResourceReservationItem.value
    ).mapNotNull { it.id }.joinToString(",")
    // Start and end go through eventDateTime, so an all-day event or an empty server time sends
    // the date alone; the type id is sent only while the type field is shown, invitees are
    // notified only when the advanced options are open and the toggle is on, the RSVP limit is
    // sent only while its option is open, and an empty team list sends conversation_id as null.
    sendEvent(
        viewModel,
        CreateEditEventDetails(
            title = eventTitle.value,
            start_datetime = eventDateTime(eventStartDate.value, eventStartTimeForServer.value, isAllDay.value),
            end_datetime = eventDateTime(eventEndDate.value, eventEndTimeForServer.value, isAllDay.value),
            time_zone = selectedTimeZoneItem.value?.id,
            all_day_flag = isAllDay.value,
            location = eventWhereLocation.value,
            agenda = eventNotes.value,
            conversation_id = attendeesTeamList.ifEmpty { null },
            event_type_id = if (shouldShowTypeField.value) eventTabObject.value?.id else null,
            online_type = selectedEventOnlineOptionIndex.value,
            meeting_link = eventLink.value.ifEmpty { meetingResponseJson.value?.toString() },
            rsvp = rsvpOptionSelected.value,
            color = selectedEventColor.value,
            embed_url = eventEmbedURL.value.ifEmpty { null },
            recurring = isRecurring.value,
            repeat_every = repeatEventInterval.value,
            repeat_type = repeatUnit,
            end_recurrence = endRecurrence,
            occurrences = eventAfterOccurrences.value,
            recurrence_end_date = eventRecurrenceEndDate.value,
            week_days = weekDaysSelected.value.orEmpty(),
            monthly_option = monthlyRecurringOptionSelected.value,
            notify_invitees = isAdvanceOptionExpanded.value && notifyAllInvitees.value,
            notify_before = selectedNotifyTime.value,
            notify_unit = selectedNotifyUnit.value,
            resource_ids = resources.ifEmpty { null },
            location_group_id = selectedLocationGroupItem.value?.id,
            rsvp_limit = if (isRSVPLimitOptionExpanded.value) rsvpLimitValue.value else null,
            attendee_ids = attendeesUserList,
            team_ids = attendeesTeamList,
            invitee_emails = emailTags.value
        ),
        showProgressAnimation, successMessage, editSuccessMessage, editFailMessage
    )
}

/**
 * Saving the add/edit event screen (EventSaveAction): the rich text notes as HTML, the picked
 * attendees and teams, created or changed as in [submitEventCoroutine].
 */
suspend fun addEditEventScreenCoroutine(
    richTextState: RichTextState,
    eventNotes: MutableState<String>,
    viewModel: CalenderViewModel,
    customEventSettingItemModel: MutableState<CustomEventSettingItemModel?>,
    eventTitle: MutableState<String>,
    selectedEventColor: MutableState<Any?>,
    selectedEventTypeOption: MutableState<String>,
    selectedEventTypeOptionIndex: MutableState<Int>,
    selectedEventLiveOption: MutableState<String>,
    selectedEventOnlineOptionIndex: MutableState<String>,
    eventWhereLocation: MutableState<String>,
    eventLink: MutableState<String>,
    selectedEventOnlineOption: MutableState<String>,
    meetingResponseJson: MutableState<String?>,
    eventEmbedURL: MutableState<String>,
    eventStartDate: MutableState<String>,
    selectedStartTimeItem: MutableState<String>,
    eventStartTimeForServer: MutableState<String>,
    eventEndDate: MutableState<String>,
    selectedEndTimeItem: MutableState<String>,
    eventEndTimeForServer: MutableState<String>,
    isRecurring: MutableState<Boolean>,
    repeatEventInterver: MutableState<String>,
    repeatEventType: String,
    endsRepeatEventType: String,
    afterTimesText: MutableState<String>,
    afterOnText: MutableState<String>,
    selectedDays: MutableState<List<String>>,
    monthlyRecurringOptionSelected: MutableState<Boolean>,
    monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    isAllDay: MutableState<Boolean>,
    isAdvanceOptionExpanded: MutableState<Boolean>,
    notifyAllInvitees: MutableState<Boolean>,
    selectedNotifyTime: MutableState<String>,
    selectedNotifyUnit: MutableState<String>,
    selectedNotifyUnitIndex: MutableState<Int>,
    selectedTimeZoneItem: MutableState<String>,
    selectedCompanyLocationResourceItem: MutableState<String>,
    selectedOtherCategoryResourceItem: MutableState<String>,
    selectedResourceReservationItem: MutableState<String>,
    selectedLocationGroupItem: MutableState<String>,
    isRSVPLimitOptionExpanded: MutableState<Boolean>,
    rsvpLimitValue: MutableState<String>,
    rsvpOptionSelected: MutableState<String>,
    rsvpOptionSelectedIndex: MutableState<Int>,
    emailTags: MutableState<String>,
    userIdList: List<String>,
    selectedTeams: String,
    showProgressAnimation: MutableState<Boolean>,
    shouldShowTypeField: MutableState<Boolean>,
    eventSuccessMessage: String,
    eventEditSuccessMessage: String,
    eventEditFailMessage: String
) {
    // The HTML is stored in eventNotes first because agenda below is read from eventNotes, so the
    // request carries the formatted notes and the form state keeps them too.
    eventNotes.value = richTextState.toHtml()
    // Here resources arrive as plain id strings and an empty one means nothing picked, so it is
    // left out. Example: "4", "", "9" give "4,9"; all empty gives "", which is then sent as null.
    val resources = listOf(
        selectedCompanyLocationResourceItem.value, selectedOtherCategoryResourceItem.value,
        selectedResourceReservationItem.value
    ).filter { it.isNotEmpty() }.joinToString(",")
    // Same mapping as in submitEventCoroutine but from string states: an empty time zone or
    // location group goes as null, the colour goes by its toString, the monthly option is the
    // selected index as text only while the monthly flag is on, and invitee emails are split on
    // commas, trimmed and blank entries dropped, so "a, ,b" gives the two entries a and b.
    sendEvent(
        viewModel,
        CreateEditEventDetails(
            title = eventTitle.value,
            start_datetime = eventDateTime(eventStartDate.value, eventStartTimeForServer.value, isAllDay.value),
            end_datetime = eventDateTime(eventEndDate.value, eventEndTimeForServer.value, isAllDay.value),
            time_zone = selectedTimeZoneItem.value.ifEmpty { null },
            all_day_flag = isAllDay.value,
            location = eventWhereLocation.value,
            agenda = eventNotes.value,
            conversation_id = selectedTeams.ifEmpty { null },
            event_type_id = if (shouldShowTypeField.value) customEventSettingItemModel.value?.id else null,
            online_type = selectedEventOnlineOptionIndex.value,
            meeting_link = eventLink.value.ifEmpty { meetingResponseJson.value },
            rsvp = rsvpOptionSelected.value,
            color = selectedEventColor.value?.toString(),
            embed_url = eventEmbedURL.value.ifEmpty { null },
            recurring = isRecurring.value,
            repeat_every = repeatEventInterver.value,
            repeat_type = repeatEventType,
            end_recurrence = endsRepeatEventType,
            occurrences = afterTimesText.value,
            recurrence_end_date = afterOnText.value,
            week_days = selectedDays.value,
            monthly_option = if (monthlyRecurringOptionSelected.value) monthlyRecurringOptionSelectedIndex.value.toString() else null,
            notify_invitees = isAdvanceOptionExpanded.value && notifyAllInvitees.value,
            notify_before = selectedNotifyTime.value,
            notify_unit = selectedNotifyUnit.value,
            resource_ids = resources.ifEmpty { null },
            location_group_id = selectedLocationGroupItem.value.ifEmpty { null },
            rsvp_limit = if (isRSVPLimitOptionExpanded.value) rsvpLimitValue.value else null,
            attendee_ids = userIdList,
            team_ids = selectedTeams,
            invitee_emails = emailTags.value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        ),
        showProgressAnimation, eventSuccessMessage, eventEditSuccessMessage, eventEditFailMessage
    )
}

/** An all-day event goes by its dates alone; else the date and the server's time form. */
private fun eventDateTime(date: String, timeForServer: String, isAllDay: Boolean): String =
    if (isAllDay || timeForServer.isEmpty()) date else "$date $timeForServer"

/**
 * Creates the event, or changes the open one; an error goes to a toast, a save closes the form
 * with its message.
 */
internal suspend fun sendEvent(
    viewModel: CalenderViewModel,
    details: CreateEditEventDetails,
    showProgressAnimation: MutableState<Boolean>,
    successMessage: String,
    editSuccessMessage: String,
    editFailMessage: String
) {
    // Both are read with !!, so calling before the view model has its repo and colorUtil throws a
    // NullPointerException.
    val repo = viewModel.repo!!
    val colorModel = viewModel.colorUtil!!
    // The open event's id; empty means a new event, which takes the create call and the create
    // success message below.
    val eventID = colorModel.originalEventID
    val screenType = colorModel.screenType
    val errors: MsErrors?
    val saved: Boolean
    // Each branch keeps the answer's ms_errors and whether any answer came back; a null answer
    // counts as not saved and leaves errors null.
    if (eventID.isNotEmpty()) {
        val response = repo.editEvent(screenType, eventID, CreateEditEventModel(details))
        errors = response?.ms_errors
        saved = response != null
    } else {
        val response = repo.createEvent(screenType, eventID, CreateEditEventModel(details))
        errors = response?.ms_errors
        saved = response != null
    }
    // Cleared before any outcome is handled, so the indicator stops on error, on a missing answer
    // and on success alike.
    showProgressAnimation.value = false
    // Order matters: a server error wins first, then a missing answer, and only then a save.
    // Example: an error with no message shows editFailMessage when editing but an empty toast when
    // creating.
    when {
        errors?.error != null -> colorModel.showToastMessage.invoke(
            errors.error.message ?: if (eventID.isNotEmpty()) editFailMessage else "")
        // No answer came back at all; editFailMessage is shown here even when a new event was
        // being created.
        !saved -> colorModel.showToastMessage.invoke(editFailMessage)
        else -> colorModel.closeAddEditScreen.invoke(
            if (eventID.isNotEmpty()) editSuccessMessage else successMessage)
    }
}
