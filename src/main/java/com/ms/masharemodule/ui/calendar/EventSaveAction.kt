/*
 * Validates a new event's form state and, when every check passes and the network is up, launches
 * addEditEventScreenCoroutine in the view model's scope to save it. EventSaveAction is a function
 * object: its invoke runs as the Save click handler and reads every MutableState and Ref holder at
 * call time, so it always sees the current form values. The checks run in a fixed order and share
 * one flag, so only the first failing check shows its toast or popup and clears the progress
 * spinner. Recurrence indices are then mapped to strings, and all form state is passed to the save
 * coroutine.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.mohamedrejeb.richeditor.model.RichTextState
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.utility.isStartDateTimeInFuture
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Action that executes when Save button is clicked for a new event.
 */
class EventSaveAction(
    val showProgressAnimation: MutableState<Boolean>,
    val selectedAttendeesList: Ref.ObjectRef<List<AttendeesUserModel>>,
    val selectedAttendeesTeamList: Ref.ObjectRef<List<AttendeesTeamModel>>,
    val eventTitle:MutableState<String>,
    val colorModel: ColorModel,
    val emptyTitleErrorMessage: String,
    val eventStartDate:MutableState<String>,
    val selectedStartTimeItem:MutableState<String>,
    val eventTabObject:MutableState<CustomEventSettingItemModel?>,
    val eventTimeErrorMessage: String,
    val isAllDay:MutableState<Boolean>,
    val eventEndDate:MutableState<String>,
    val selectedEndTimeItem:MutableState<String>,
    val endTimeErrorMessage: String,
    val selectTeamErrorMessage: String,
    val eventDetailsHashModelObj:MutableState<EventDetailsHashModel?>,
    val selectedLocationGroupItemIndex:MutableState<Int>,
    val selectLocationErrorMessage: String,
    val selectMemberErrorMessage: String,
    val isRSVPLimitOptionExpanded:MutableState<Boolean>,
    val rsvpLimitValue:MutableState<String>,
    val zeroRsvpLimitErrorMessage: String,
    val emptyRsvpLimitErrorMessage: String,
    val selectedEventTypeOptionIndex:MutableState<Int>,
    val selectedEventOnlineOptionIndex:MutableState<String>,
    val eventLink:MutableState<String>,
    val emptyMeetingLinkErrorMessage: String,
    val meetingResponseJson:MutableState<String?>,
    val showSecretTeamConfirmationPopup:MutableState<Boolean>,
    val showBottomSheet:MutableState<Boolean>,
    val isResourceReservationEnabled:MutableState<Boolean>,
    val selectedResourceReservationItemIndex:MutableState<Int>,
    val selectLabel: String,
    val resourceLabel: String,
    val repeatTypeIndex:MutableState<Int>,
    val endRecurrenceOptionIndex:MutableState<Int>,
    val isNetworkAvailable:MutableState<Boolean>,
    val viewModel: CalenderViewModel,
    val nativeMethodHandler: NativeMethodHandler?,
    val strNoNetworkMessage: String,
    val outlinedRichTextState: RichTextState,
    val eventNotes: MutableState<String>,
    val selectedEventColor: MutableState<Any?>,
    val selectedEventTypeOption:MutableState<String>,
    val selectedEventOnlineOption:MutableState<String>,
    val eventWhereLocation:MutableState<String>,
    val selectedEventLiveOption:MutableState<String>,
    val eventEmbedURL:MutableState<String>,
    val eventStartTimeForServer:MutableState<String>,
    val eventEndTimeForServer:MutableState<String>,
    val isRecurring:MutableState<Boolean>,
    val repeatEventInterval:MutableState<String>,
    val eventAfterOccurrences:MutableState<String>,
    val eventRecurrenceEndDate:MutableState<String>,
    val weekDaysSelected:MutableState<List<String>>,
    val monthlyRecurringOptionSelected:MutableState<Boolean>,
    val monthlyRecurringOptionSelectedIndex:MutableState<Int>,
    val isAdvanceOptionExpanded: MutableState<Boolean>,
    val notifyAllInvitees:MutableState<Boolean>,
    val selectedNotifyTime:MutableState<String>,
    val selectedNotifyUnit:MutableState<String>,
    val selectedNotifyUnitIndex:MutableState<Int>,
    val selectedTimeZoneItem:MutableState<String>,
    val selectedCompanyLocationResourceItem:MutableState<String>,
    val selectedOtherCategoryResourceItem:MutableState<String>,
    val selectedResourceReservationItem:MutableState<String>,
    val selectedLocationGroupItem:MutableState<String>,
    val rsvpOptionSelected:MutableState<String>,
    val rsvpOptionSelectedIndex:MutableState<Int>,
    val emailTags:MutableState<String>,
    val shouldShowTypeField:MutableState<Boolean>,
    val eventSuccessMessage: String,
    val eventEditSuccessMessage: String,
    val eventEditFailMessage: String

) :() -> Unit {
    // Implementing () -> Unit lets an instance be passed wherever a plain click lambda is
    // expected. Calling it runs the whole validation pass synchronously; only the save itself runs
    // later in a coroutine.
    override operator fun invoke() {
        // The spinner is shown before any check, so every branch that stops the save must set it
        // back to false. The online and offline save paths handle it differently: the coroutine is
        // handed this state, and the no-network branch clears it directly.
        showProgressAnimation.value = true
        // Attendee ids are collected before validation and only used if the save goes ahead. An
        // empty attendee list gives an empty id list.
        val userIdList = selectedAttendeesList.element.map { it.id.toString() }
        /**
         * For sending selected teams to server.
         */
        var selectedTeams: String=""
        // With no teams selected, selectedTeams stays the empty string.
        if (selectedAttendeesTeamList.element.isNotEmpty()) {
            // One team gives its bare id, for example "4". Several teams give a comma-separated
            // string, for example ids 4 and 9 give "4,9".
            selectedTeams = if (selectedAttendeesTeamList.element.size == 1) {
                selectedAttendeesTeamList.element[0].id.toString()
            } else {
                selectedAttendeesTeamList.element.joinToString(",",transform = {it.id.toString()})
            }
        }
        // This flag starts true, and each failing check sets it to false. Every later check tests
        // it first, so after the first failure no other message or popup appears.
        var rsvpErrorFlag :Boolean ?= true
        if(
            eventTitle.value.isEmpty()
        ) {
            // An empty title is the first check and is not guarded by the flag. Because the later
            // checks all test the flag first, eventTabObject.value is only dereferenced with !!
            // once the title is non-empty. From that point on it must be non-null, or a
            // NullPointerException is thrown.
            rsvpErrorFlag = false
            colorModel.showToastMessage(emptyTitleErrorMessage)
            showProgressAnimation.value = false
        }
        /**
         * checking that the selected start date and time is later than the current date and time.
         * */
        if (rsvpErrorFlag == true && !isStartDateTimeInFuture(
                eventStartDate.value,
                selectedStartTimeItem.value,
                eventTabObject.value!!.dayBasedFlag,
                colorModel.timeZone,
                colorModel.timeformat)
        ) {
            // Rejects a start date and time that is not in the future. The check uses the tab's
            // dayBasedFlag and the time zone and time format held by colorModel.
            rsvpErrorFlag = false
            colorModel.showToastMessage(eventTimeErrorMessage)
            showProgressAnimation.value = false
        }

        /**
         * checking that the selected end date and time is later than the start date and time.
         * */
        if(rsvpErrorFlag == true && !isAllDay.value){
            // The end-after-start check is skipped for all-day events, so their end date and time
            // are never compared here.
            if(!com.ms.masharemodule.ui.utility.isEndDateTimeGreater(
                    eventStartDate.value,
                    selectedStartTimeItem.value,
                    eventEndDate.value,
                    selectedEndTimeItem.value,
                    eventTabObject.value!!.dayBasedFlag,
                    colorModel.timeZone,
                    colorModel.timeformat)) {
                rsvpErrorFlag = false
                colorModel.showToastMessage(endTimeErrorMessage)
                showProgressAnimation.value = false
            }
        }
        /**
         * checking if selectedTeam list is not empty and event is a teams event
         * */
        if (rsvpErrorFlag == true && eventTabObject.value!!.eventCategory == "T" && selectedAttendeesTeamList.element.isEmpty()) {
            // A tab whose eventCategory is "T" needs at least one selected team, whatever the
            // audience setting is.
            rsvpErrorFlag = false
            colorModel.showToastMessage(selectTeamErrorMessage)
            showProgressAnimation.value = false
        }
        /**
         * checking if selectedTeam list is not empty and event audience is team
         * */
        if (rsvpErrorFlag == true && eventDetailsHashModelObj.value != null && eventDetailsHashModelObj.value!!.audience == "T" && selectedAttendeesTeamList.element.isEmpty()) {
            // The audience checks only apply when eventDetailsHashModelObj holds a value. If it is
            // null, the team, location, member and RSVP-limit checks are all skipped.
            rsvpErrorFlag = false
            colorModel.showToastMessage(selectTeamErrorMessage)
            showProgressAnimation.value = false
        }
        /**
         * checking if selected location is not empty and event audience is LocationBase
         * */
        if (rsvpErrorFlag == true && eventDetailsHashModelObj.value != null && eventDetailsHashModelObj.value!!.audience == "G" && selectedLocationGroupItemIndex.value == 0) {
            // Index 0 of the location group selection is treated as no location chosen.
            rsvpErrorFlag = false
            colorModel.showToastMessage(selectLocationErrorMessage)
            showProgressAnimation.value = false
        }
        /**
         * checking if selected member list is not empty and event audience is members
         * */
        if (rsvpErrorFlag == true && eventDetailsHashModelObj.value != null && eventDetailsHashModelObj.value!!.audience == "S" && selectedAttendeesList.element.isEmpty()) {
            // Audience "S" needs at least one selected attendee in selectedAttendeesList.
            rsvpErrorFlag = false
            colorModel.showToastMessage(selectMemberErrorMessage)
            showProgressAnimation.value = false
        }
        /**
         * checking if rsvp limit is enabled and max Attendees field is Empty or zero.
         * */
        if(rsvpErrorFlag == true && eventDetailsHashModelObj.value != null && eventDetailsHashModelObj.value!!.allow_rsvp_limit && isRSVPLimitOptionExpanded.value){
            // The limit field is only checked when the event details allow an RSVP limit and the
            // limit option is expanded.
            if(rsvpLimitValue.value.isEmpty()){
                rsvpErrorFlag = false
                // An empty limit shows zeroRsvpLimitErrorMessage.
                colorModel.showToastMessage(zeroRsvpLimitErrorMessage)
                showProgressAnimation.value = false
            }else if(rsvpLimitValue.value.isNotEmpty() && rsvpLimitValue.value == "0"){
                // Only the exact text "0" is caught here. A value such as "00" passes this check.
                rsvpErrorFlag = false
                // The exact value "0" shows emptyRsvpLimitErrorMessage.
                colorModel.showToastMessage(emptyRsvpLimitErrorMessage)
                showProgressAnimation.value = false
            }
        }
        /**
         * Check for online event
         * */
        if (rsvpErrorFlag == true && (selectedEventTypeOptionIndex.value == 0 || selectedEventTypeOptionIndex.value == 2)) {
            // Type indices 0 and 2 are the cases where meeting details are checked. The custom
            // option needs a non-empty link typed by the user.
            if (selectedEventOnlineOptionIndex.value == "custom_event" && eventLink.value.isEmpty()) {
                rsvpErrorFlag = false
                colorModel.showToastMessage(emptyMeetingLinkErrorMessage)
                showProgressAnimation.value = false
            } else if ((selectedEventOnlineOptionIndex.value == "zoom_event" || selectedEventOnlineOptionIndex.value == "microsoft_team_event") && meetingResponseJson.value == null) {
                // The zoom_event and microsoft_team_event options need a stored meeting response
                // instead of a typed link. A null meetingResponseJson counts as no meeting
                // created, and it reuses the same empty-link message.
                rsvpErrorFlag = false
                colorModel.showToastMessage(emptyMeetingLinkErrorMessage)
                showProgressAnimation.value = false
            }
        }
        /**
         * if event is a teams event and number of selected team is >1 then check whether any of them is a private team,
         * if yes the show a popup notifying the user about it.
         * */
        if (rsvpErrorFlag == true && eventTabObject.value!!.eventCategory == "T") {
            // With exactly one team, no popup appears even if that team is secret.
            if (selectedAttendeesTeamList.element.size > 1) {
                val list = selectedAttendeesTeamList.element.filter { it.isSecret }
                if (list.isNotEmpty()) {
                    // When two or more teams are selected and any is secret, the save stops
                    // without a toast. Instead the confirmation popup and bottom sheet are shown.
                    // The save only proceeds through some other path that handles that popup.
                    rsvpErrorFlag = false
                    showSecretTeamConfirmationPopup.value = true
                    showBottomSheet.value = true
                    showProgressAnimation.value = false
                }
            }
        }
        /**
         * stopping again when audience is LocationBase and no location is selected, without a message.
         * */
        if (rsvpErrorFlag == true && eventDetailsHashModelObj.value != null && eventDetailsHashModelObj.value!!.audience == "G" && selectedLocationGroupItemIndex.value == 0) {
            // This repeats the location condition checked earlier but shows no message. If the
            // earlier check already failed, the flag is false and this block does nothing.
            rsvpErrorFlag = false
            showProgressAnimation.value = false
        }
        /**
         * checking if category is Resource Reservation and no resource has been selected
         * */
        if(rsvpErrorFlag == true && eventTabObject.value!!.eventCategory == "R" && isResourceReservationEnabled.value){
            // Index 0 of the resource list counts as nothing selected. The check only applies to
            // category "R" when resource reservation is enabled.
            if(selectedResourceReservationItemIndex.value == 0){
                rsvpErrorFlag = false
                // The toast text is built by joining the two labels with a space.
                colorModel.showToastMessage("$selectLabel $resourceLabel")
                showProgressAnimation.value = false
            }
        }
        // Index 1 maps to "week", 2 to "month" and 3 to "year". Index 0, or any other value, falls
        // back to "day".
        var repeatType = "day"
        if( repeatTypeIndex.value == 1){
            repeatType = "week"
        }else if( repeatTypeIndex.value == 2){
            repeatType = "month"
        }else if( repeatTypeIndex.value == 3){
            repeatType = "year"
        }
        // Index 1 maps to "after" and 2 to "on". Any other index, including 0, gives "never".
        var endRecurrType = "never"
        if( endRecurrenceOptionIndex.value == 1){
            endRecurrType = "after"
        }else if( endRecurrenceOptionIndex.value == 2){
            endRecurrType = "on"
        }
            // Both recurrence strings are computed even when validation failed. Only here does the
            // flag decide whether anything is sent.
            if (rsvpErrorFlag == true) {

                // Network availability is read from state at click time, after every validation
                // check has already passed.
                if(isNetworkAvailable.value){
                    // The save runs in viewModelScope, so it is tied to the view model's lifetime
                    // and outlives this call. invoke returns before the save finishes.
                    viewModel.viewModelScope.launch{
                        // The MutableState holders are passed, not their values, so the coroutine
                        // reads and can update the live form state. The precomputed ids, teams and
                        // recurrence strings are passed as plain values.
                        addEditEventScreenCoroutine(
                            richTextState = outlinedRichTextState,
                            eventNotes = eventNotes,
                            viewModel = viewModel,
                            customEventSettingItemModel = eventTabObject,
                            eventTitle = eventTitle,
                            selectedEventColor = selectedEventColor,
                            selectedEventTypeOption =  selectedEventTypeOption,
                            selectedEventTypeOptionIndex = selectedEventTypeOptionIndex,
                            selectedEventLiveOption = selectedEventLiveOption,
                            selectedEventOnlineOptionIndex =  selectedEventOnlineOptionIndex,
                            eventWhereLocation = eventWhereLocation,
                            eventLink = eventLink,
                            selectedEventOnlineOption = selectedEventOnlineOption,
                            meetingResponseJson = meetingResponseJson,
                            eventEmbedURL = eventEmbedURL,
                            eventStartDate = eventStartDate,
                            selectedStartTimeItem = selectedStartTimeItem,
                            eventStartTimeForServer = eventStartTimeForServer,
                            eventEndDate = eventEndDate,
                            selectedEndTimeItem =  selectedEndTimeItem,
                            eventEndTimeForServer = eventEndTimeForServer,
                            isRecurring = isRecurring,
                            repeatEventInterver = repeatEventInterval,
                            repeatEventType = repeatType,
                            endsRepeatEventType = endRecurrType,
                            afterTimesText = eventAfterOccurrences,
                            afterOnText = eventRecurrenceEndDate,
                            selectedDays = weekDaysSelected,
                            monthlyRecurringOptionSelected = monthlyRecurringOptionSelected,
                            monthlyRecurringOptionSelectedIndex = monthlyRecurringOptionSelectedIndex,
                            isAllDay = isAllDay,
                            isAdvanceOptionExpanded = isAdvanceOptionExpanded,
                            notifyAllInvitees = notifyAllInvitees,
                            selectedNotifyTime = selectedNotifyTime,
                            selectedNotifyUnit = selectedNotifyUnit,
                            selectedNotifyUnitIndex = selectedNotifyUnitIndex,
                            selectedTimeZoneItem = selectedTimeZoneItem,
                            selectedCompanyLocationResourceItem = selectedCompanyLocationResourceItem,
                            selectedOtherCategoryResourceItem = selectedOtherCategoryResourceItem,
                            selectedResourceReservationItem = selectedResourceReservationItem,
                            selectedLocationGroupItem = selectedLocationGroupItem,
                            isRSVPLimitOptionExpanded = isRSVPLimitOptionExpanded,
                            rsvpLimitValue = rsvpLimitValue,
                            rsvpOptionSelected = rsvpOptionSelected,
                            rsvpOptionSelectedIndex = rsvpOptionSelectedIndex,
                            emailTags = emailTags,
                            userIdList = userIdList,
                            selectedTeams = selectedTeams,
                            showProgressAnimation = showProgressAnimation,
                            shouldShowTypeField = shouldShowTypeField,
                            eventSuccessMessage = eventSuccessMessage,
                            eventEditSuccessMessage = eventEditSuccessMessage,
                            eventEditFailMessage = eventEditFailMessage
                        )
                    }
                }else{
                    // Without a network, the spinner is cleared here. The toast goes through the
                    // optional handler, so no message appears if nativeMethodHandler is null.
                    showProgressAnimation.value  = false
                    nativeMethodHandler?.showToast(strNoNetworkMessage)
                }

            }

        }

}
