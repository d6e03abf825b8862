/*
 * Carries the whole add/edit event form into one call of submitAddEvent, run on a coroutine each
 * time the action is invoked. The constructor takes the screen's title, date and time, recurrence,
 * notification, time zone, resource, RSVP, attendee and email fields, plus three plain strings for
 * the add success, edit success and edit failure outcomes. Invoking forwards every value except
 * the coroutine scope to submitAddEvent, in the order the constructor declares them. Nothing is
 * kept between invocations, so each click begins its own submission.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit action for the add/edit event screen, packaged as a no-argument function so it can be
 * passed straight to a click handler. It only holds references: every MutableState and Ref is
 * shared with the screen, so whatever submitAddEvent writes to them is seen by the UI that
 * owns them.
 */
class SubmitEventAction(
    val coroutineScope: CoroutineScope,
    val selectedAttendeesTeamList: Ref.ObjectRef<MutableList<AttendeesTeamModel>>,
    val viewModel: CalenderViewModel,
    val showBottomSheet: MutableState<Boolean>,
    val repeatType: MutableState<String>,
    val selectedAttendeesList: Ref.ObjectRef<MutableList<AttendeesUserModel>>,
    val endRecurrenceOptionIndex: MutableState<Int>,
    val eventTabObject: MutableState<CustomEventSettingItemModel?>,
    val eventTitle: MutableState<String>,
    val selectedEventColor: MutableState<String>,
    val selectedEventTypeOption: MutableState<String>,
    val selectedEventTypeOptionIndex: MutableState<Int?>,
    val selectedEventOnlineOption: MutableState<String>,
    val selectedEventOnlineOptionIndex: MutableState<String>,
    val eventWhereLocation: MutableState<String>,
    val eventLink: MutableState<String>,
    val selectedEventLiveOption: MutableState<StreamingProviderItemModel?>,
    val meetingResponseJson: MutableState<MeetingResponseJson?>,
    val eventEmbedURL: MutableState<String>,
    val eventNotes: MutableState<String>,


    val eventStartDate: MutableState<String>,
    val selectedStartTimeItem: MutableState<String>,
    val eventStartTimeForServer: MutableState<String>,

    val eventEndDate: MutableState<String>,
    val selectedEndTimeItem: MutableState<String>,
    val eventEndTimeForServer: MutableState<String>,

    val isRecurring: MutableState<Boolean>,

    val repeatEventInterval: MutableState<String>,
    val eventAfterOccurrences: MutableState<String>,
    val eventRecurrenceEndDate: MutableState<String>,
    val weekDaysSelected: MutableState<MutableList<String>?>,

    val monthlyRecurringOptionSelected: MutableState<String>,
    val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    val isAllDay: MutableState<Boolean>,

    val isAdvanceOptionExpanded: MutableState<Boolean>,

    val notifyAllInvitees: MutableState<Boolean>,
    val selectedNotifyTime: MutableState<String>,
    val selectedNotifyUnit: MutableState<String>,
    val selectedNotifyUnitIndex: MutableState<Int>,
    val selectedTimeZoneItem: MutableState<TimeZoneInfo?>,
    val selectedCompanyLocationResourceItem: MutableState<CompanyResourceModel?>,
    val selectedOtherCategoryResourceItem: MutableState<CompanyResourceModel?>,
    val selectedResourceReservationItem: MutableState<CompanyResourceModel?>,
    val selectedLocationGroupItem: MutableState<LocationGroupModel?>,
    val isRSVPLimitOptionExpanded: MutableState<Boolean>,
    val rsvpLimitValue: MutableState<String>,
    val rsvpOptionSelected: MutableState<String>,
    val rsvpOptionSelectedIndex: MutableState<Int>,

    val emailTags: MutableState<MutableList<String>>,
    val showProgressAnimation: MutableState<Boolean>,
    val shouldShowTypeField: MutableState<Boolean>,
    val successMessage: String,
    val editSuccessMessage: String,
    val editFailMessage: String
    ) : () -> Unit {
      
  // Returns at once, because launch only schedules the work and doesn't wait for it. The click
  // handler is therefore never held up by the submission. A second click before the first
  // submission ends starts another submission that runs alongside it.
  override fun invoke() {
        // The coroutine is a child of coroutineScope, so cancelling that scope also cancels a
        // submission still in progress. The returned Job is dropped, so this action can neither
        // cancel nor await what it started.
        coroutineScope.launch {
            
  
    // The states are passed as holders rather than as their current values. submitAddEvent
    // therefore reads each field as it stands when the coroutine runs, not as it stood when this
    // action was built. The Ref lists are likewise read through their element at that point, so a
    // list swapped into a Ref after construction is the one submitted.
    submitAddEvent(
                selectedAttendeesTeamList,
                viewModel,
                showBottomSheet,
                repeatType,
                selectedAttendeesList,
                endRecurrenceOptionIndex ,
                eventTabObject ,
                eventTitle ,
                selectedEventColor ,
                selectedEventTypeOption ,
                selectedEventTypeOptionIndex ,
                selectedEventOnlineOption ,
                selectedEventOnlineOptionIndex ,
                eventWhereLocation ,
                eventLink ,
                selectedEventLiveOption ,
                meetingResponseJson ,
                eventEmbedURL ,
                eventNotes ,
                eventStartDate ,
                selectedStartTimeItem ,
                eventStartTimeForServer,
                eventEndDate ,
                selectedEndTimeItem ,
                eventEndTimeForServer ,
                isRecurring ,
                repeatEventInterval ,
                eventAfterOccurrences ,
                eventRecurrenceEndDate ,
                weekDaysSelected ,
                monthlyRecurringOptionSelected ,
                monthlyRecurringOptionSelectedIndex ,
                isAllDay ,
                isAdvanceOptionExpanded ,
                notifyAllInvitees ,
                selectedNotifyTime ,
                selectedNotifyUnit ,
                selectedNotifyUnitIndex ,
                selectedTimeZoneItem ,
                selectedCompanyLocationResourceItem ,
                selectedOtherCategoryResourceItem ,
                selectedResourceReservationItem ,
                selectedLocationGroupItem ,
                isRSVPLimitOptionExpanded ,
                rsvpLimitValue ,
                rsvpOptionSelected ,
                rsvpOptionSelectedIndex ,
                emailTags ,
                showProgressAnimation ,
                shouldShowTypeField ,
                successMessage,
                editSuccessMessage,
                editFailMessage

            )
        }
    }
}
