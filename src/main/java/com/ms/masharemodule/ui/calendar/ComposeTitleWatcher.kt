/*
 * Bundles every state holder, option list and helper that the add-event calendar screen uses into
 * one object, so the screen can be drawn by calling that object like a function. The constructor
 * takes a CalenderViewModel, a ColorModel, four option lists, an MSEventDetails, a
 * NativeMethodHandler and a long series of MutableState, MutableIntState and SnapshotStateList
 * holders, and keeps each one in a private read-only property. The @Composable operator invoke
 * then hands all of those properties, in a fixed order, to ShowAddEventScreenUI. Because every
 * property is a val, each call passes the same holder objects that were supplied at construction,
 * and invoke can only be called from inside composition.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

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

import java.util.Date

/**
 * The class holds no logic of its own: each constructor parameter is a private val that exists
 * only so invoke can forward it. The parameter order here mirrors the argument order at the call
 * inside invoke, which makes the pairing easy to check by eye, so adding, removing or reordering a
 * parameter means changing both places the same way. The mutable collections tabs, colorsList and
 * companyLocationResourceArray are stored as given. Changes made to them, or writes to any stored
 * MutableState, by anything else holding the same reference are therefore seen through this object
 * as well.
 */
class ComposeTitleWatcher(
    private val viewModel: CalenderViewModel,
    private val colorModel: ColorModel,
    private val dummyList1: List<EventTypeOption>,
    private val dummyList2: List<StreamingProviderItemModel>,
    private val dummyList3: List<Link.Short>,
    private val dummyList4: List<WorkSpace>,
    private val eventTabObject: MutableState<CustomEventSettingItemModel>,
    private val selectedTimeZoneDropDownIndex: MutableState<Int>,
    private val selectedTimeZoneItem: MutableState<SearchableDropDownItem>,
    private val selectedStartTimeIndex: MutableState<Int>,
    private val selectedStartTimeItem: MutableState<SearchableDropDownItem>,
    private val selectedEndTimeIndex: MutableState<Int>,
    private val selectedEndTimeItem: MutableState<SearchableDropDownItem>,
    private val meetingLinkModel: MutableState<MeetingResponseJson?>,
    private val fetchingMSFTLink: MutableState<Boolean>,
    private val showMSFTLoginRequireMessage: MutableState<Boolean>,
    private val joinMSFTMeetingMessage: MutableState<Boolean>,
    private val eventLink: MutableState<String>,
    private val selectedCompanyLocationResourceItem: MutableState<SearchableDropDownItem>,
    private val selectedCompanyLocationResourceItemIndex: MutableState<Int>,
    private val selectedOtherCategoryResourceItem: MutableState<SearchableDropDownItem>,
    private val selectedOtherCategoryResourceItemIndex: MutableState<Int>,
    private val selectedResourceReservationItem: MutableState<String>,
    private val selectedResourceReservationItemIndex: MutableState<Int>,
    private val selectedLocationGroupItem: MutableState<SearchableDropDownItem>,
    private val selectedLocationGroupItemIndex: MutableState<Int>,
    private val dropdownMonthOptionsArray: MutableState<List<String>>,
    private val showMonthlyOptions: MutableState<Boolean>,
    private val monthlyRecurringOptionSelected: MutableState<String>,
    private val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    private val weekDayArray: List<String>,
    private val RSVPOptionSelected: MutableState<String>,
    private val RSVPOptionSelectedIndex: MutableState<Int>,
    private val showProgressAnimation: MutableState<Boolean>,
    private val isMoreThanOneValueSelected: MutableState<Boolean>,
    private val showWeekDaysSelection: MutableState<Boolean>,
    private val weekDaysSelected: MutableState<List<String>>,
    private val reminderSummaryText: MutableState<String?>,
    private val eventTitle: MutableState<String?>,
    private val eventEmbedURL: MutableState<String>,
    private val resource: MutableState<String?>,
    private val eventWhereLocation: MutableState<String?>,
    private val eventNotes: MutableState<String?>,
    private val isAllDay: MutableState<Boolean>,
    private val eventStartDate: MutableState<Date?>,
    private val eventStartDateInUserFormat: MutableState<String>,
    private val eventStartTimeForServer: MutableState<String>,
    private val eventEndDate: MutableState<Date?>,
    private val eventEndDateInUserFormat: MutableState<String>,
    private val eventEndTimeForServer: MutableState<String>,
    private val showStartDatePicker: MutableState<Boolean>,
    private val showEndDatePicker: MutableState<Boolean>,
    private val showRecurrenceOnDatePicker: MutableState<Boolean>,
    private val isRecurring: MutableState<Boolean>,
    private val repeatEventInterval: MutableState<Int>,
    private val repeatType: MutableState<String>,
    private val repeatTypeIndex: MutableState<Int>,
    private val endRecurrenceOption: MutableState<String>,
    private val endRecurrenceOptionIndex: MutableState<Int>,
    private val eventAfterOccurrences: MutableState<Int>,
    private val eventRecurrenceEndDate: MutableState<Date?>,
    private val eventRecurrenceEndDateInUserFormat: MutableState<String?>,
    private val tabIndex: MutableIntState,
    private val tabs: ArrayList<CustomEventSettingItemModel>,
    private val expandedEventTypeOption: MutableState<Boolean>,
    private val selectedEventTypeOption: MutableState<String>,
    private val selectedEventTypeOptionIndex: MutableState<Int>,
    private val expandedEventOnlineOption: MutableState<Boolean>,
    private val selectedEventOnlineOption: MutableState<String>,
    private val selectedEventOnlineOptionIndex: MutableState<Int>,
    private val expandedEventLiveOption: MutableState<Boolean>,
    private val selectedEventLiveOptionName: MutableState<String>,
    private val selectedEventLiveOption: MutableState<StreamingProviderItemModel>,
    private val selectedAttendees: MutableState<Int>,
    private val isAdvanceOptionExpanded: MutableState<Boolean>,
    private val isRSVPLimitOptionExpanded: MutableState<Boolean>,
    private val notifyAllInvitees: MutableState<Boolean>,
    private val selectedNotifyTime: MutableState<Int>,
    private val selectedNotifyUnit: MutableState<String>,
    private val selectedNotifyUnitIndex: MutableState<Int>,
    private val showColorDialog: MutableState<Boolean>,
    private val selectedEventColor: MutableState<String>,
    private val attendeesOptionSelected: MutableState<String>,
    private val selectedAddattendeesOption: MutableState<Int>,
    private val companyLocationResourceArray: SnapshotStateList<String>,
    private val emailTags: MutableState<List<String>>,
    private val isTooltipVisible: MutableState<Boolean>,
    private val isTooltipRSVPLimitVisible: MutableState<Boolean>,
    private val isAdvancedTooltipVisible: MutableState<Boolean>,
    private val shouldShowTypeField: MutableState<Boolean>,
    private val showWhereField: MutableState<Boolean>,
    private val shouldShowSpaceResourcePopupField: MutableState<Boolean>,
    private val shouldShowOtherResourcePopupField: MutableState<Boolean>,
    private val showOtherMailSection: MutableState<Boolean>,
    private val isResourceReservationEnabled: MutableState<Boolean>,
    private val rsvpLimitValue: MutableState<String>,
    private val eventAdditionalInfoDataObj: MutableState<String?>,
    private val eventDetailsHashModelObj: MutableState<HashMap<String, Any>>,
    private val colorsList: ArrayList<String>,
    private val attendeesOptions: MutableState<List<String>>,
    private val meetingResponseJson: MutableState<String?>,
    private val showBottomSheet: MutableState<Boolean>,
    private val showSecretTeamConfirmationPopup: MutableState<Boolean>,
    private val eventDetails: MSEventDetails,
    private val nativeMethodHandler: NativeMethodHandler,
    private val isNetworkAvailable: MutableState<Boolean>
    ){

    // Recomposes the add-event screen with all of the captured screen state
    @Composable
    operator fun invoke() {
        // Arguments are positional, so their order must match the parameter order of
        // ShowAddEventScreenUI exactly. Many neighbouring arguments share a type, such as the runs
        // of MutableState<Boolean> flags and MutableState<Int> index holders. Swapping two of
        // them, for example selectedStartTimeIndex and selectedEndTimeIndex, or
        // showStartDatePicker and showEndDatePicker, would still compile, yet each slot would then
        // receive the other's state. invoke itself never reads any .value, so what recomposes when
        // a holder changes depends only on what ShowAddEventScreenUI reads.
        ShowAddEventScreenUI(viewModel, colorModel, dummyList1, dummyList2, dummyList3, dummyList4, eventTabObject, selectedTimeZoneDropDownIndex, selectedTimeZoneItem, selectedStartTimeIndex, selectedStartTimeItem, selectedEndTimeIndex, selectedEndTimeItem, meetingLinkModel, fetchingMSFTLink, showMSFTLoginRequireMessage, joinMSFTMeetingMessage, eventLink, selectedCompanyLocationResourceItem, selectedCompanyLocationResourceItemIndex, selectedOtherCategoryResourceItem, selectedOtherCategoryResourceItemIndex, selectedResourceReservationItem, selectedResourceReservationItemIndex, selectedLocationGroupItem, selectedLocationGroupItemIndex, dropdownMonthOptionsArray, showMonthlyOptions, monthlyRecurringOptionSelected, monthlyRecurringOptionSelectedIndex, weekDayArray, RSVPOptionSelected, RSVPOptionSelectedIndex, showProgressAnimation, isMoreThanOneValueSelected, showWeekDaysSelection, weekDaysSelected, reminderSummaryText, eventTitle, eventEmbedURL, resource, eventWhereLocation, eventNotes, isAllDay, eventStartDate, eventStartDateInUserFormat, eventStartTimeForServer, eventEndDate, eventEndDateInUserFormat, eventEndTimeForServer, showStartDatePicker, showEndDatePicker, showRecurrenceOnDatePicker, isRecurring, repeatEventInterval, repeatType, repeatTypeIndex, endRecurrenceOption, endRecurrenceOptionIndex, eventAfterOccurrences, eventRecurrenceEndDate, eventRecurrenceEndDateInUserFormat, tabIndex, tabs, expandedEventTypeOption, selectedEventTypeOption, selectedEventTypeOptionIndex, expandedEventOnlineOption, selectedEventOnlineOption, selectedEventOnlineOptionIndex, expandedEventLiveOption, selectedEventLiveOptionName, selectedEventLiveOption, selectedAttendees, isAdvanceOptionExpanded, isRSVPLimitOptionExpanded, notifyAllInvitees, selectedNotifyTime, selectedNotifyUnit, selectedNotifyUnitIndex, showColorDialog, selectedEventColor, attendeesOptionSelected, selectedAddattendeesOption, companyLocationResourceArray, emailTags
            , isTooltipVisible, isTooltipRSVPLimitVisible, isAdvancedTooltipVisible, shouldShowTypeField, showWhereField, shouldShowSpaceResourcePopupField, shouldShowOtherResourcePopupField, showOtherMailSection, isResourceReservationEnabled, rsvpLimitValue, eventAdditionalInfoDataObj, eventDetailsHashModelObj, colorsList, attendeesOptions, meetingResponseJson,showBottomSheet, showSecretTeamConfirmationPopup, eventDetails, nativeMethodHandler, isNetworkAvailable)
    }

}
