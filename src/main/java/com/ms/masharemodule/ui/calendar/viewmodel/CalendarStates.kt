package com.ms.masharemodule.ui.calendar.viewmodel

import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.OfficeLocation
import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.model.TeamDetails

/** The calendar list and the event details screen (CalenderViewModel.stateExpose). */
sealed interface CalendarListState {
    data object Progress : CalendarListState
    data object ProgressEventDetails : CalendarListState
    data class ShowUI(val list: List<Event>) : CalendarListState
    data class Failed(val msg: String) : CalendarListState
    data class ShowEventDetailsUI(
        val data: MSEventDetails,
        val teamData: TeamDetails?,
        val attendingUserList: List<EventAttendingUser>?
    ) : CalendarListState
    data class FailedEventDetails(val msg: String) : CalendarListState
}

/** An office location's upcoming holidays. */
sealed interface CalendarLocationListState {
    data object Progress : CalendarLocationListState
    data class ShowUI(val list: List<OfficeLocation>) : CalendarLocationListState
    data class Failed(val msg: String) : CalendarLocationListState
}

/**
 * The add/edit event screen's lists (rooms, other resources, reservations, location groups) and,
 * when editing, the event and its team.
 */
sealed interface CalendarAddEditEventState {
    data object Progress : CalendarAddEditEventState
    data class ShowUI(
        val companyLocationResourcesList: List<CompanyResourceModel>,
        val otherCategoryResourcesList: List<CompanyResourceModel>,
        val resourcesReservationList: List<CompanyResourceModel>,
        val locationGroupList: List<LocationGroupModel>,
        val event: MSEventDetails?,
        val teamDetails: TeamDetails?
    ) : CalendarAddEditEventState
    data class Failed(val msg: String?) : CalendarAddEditEventState
}

/** The set/edit reminder screen; reminderObj is the reminder being edited (null for a new one). */
sealed interface ReminderAddEditState {
    data object Progress : ReminderAddEditState
    data class ShowUI(val reminderObj: ReminderResponseDetails?) : ReminderAddEditState
    data class Failed(val msg: String) : ReminderAddEditState
}

/** The users the caller may answer an invitation for. */
sealed interface CalendarFetchRSVPOnBehalfOfUserListState {
    data object Progress : CalendarFetchRSVPOnBehalfOfUserListState
    data class ShowUI(val list: List<EventAttendingUser>) : CalendarFetchRSVPOnBehalfOfUserListState
    data class Failed(val msg: String) : CalendarFetchRSVPOnBehalfOfUserListState
}
