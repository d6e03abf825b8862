/*
 * Holds the calendar screens' state and loads it from CalendarRepo: the paged event list, event
 * details, add/edit event resources, reminders, RSVP on-behalf users and location holidays. Public
 * get* methods set a screen's Progress state and launch a coroutine in viewModelScope that calls a
 * private load* function in the companion. That function either calls the next get* step of its
 * chain or writes a ShowUI or Failed state into the matching MutableStateFlow, which the UI reads
 * through its read-only form. The event list path parses the filter, fetches a page, splits
 * multi-day events into one entry per day, and appends the page or replaces the list depending on
 * the paging flags. The host must set repo and colorUtil before most calls, since several steps
 * dereference them with !!, and ShareCache receives the loaded event list and resource lists.
 */
package com.ms.masharemodule.ui.calendar.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.kizitonwose.calendar.core.now
import com.kizitonwose.calendar.core.plusDays
import com.ms.masharemodule.CalendarListResult
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.MsErrors
import com.ms.masharemodule.model.ReminderResponseDetails
import com.ms.masharemodule.model.TeamDetails
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.model.TeamDetailsResponse
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.formatToYYYYMMDDDate
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import com.ms.masharemodule.ui.utility.getTimeZoneValue
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import com.ms.masharemodule.ui.utility.parseDateStringToInstant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Each screen reads its own state flow, except that the list and event details screens share
 * stateFlow, so a details load replaces the list state held there, and the other way round.
 */
class CalenderViewModel : ViewModel() {
    /**
     * Start dates of the first and last event in the current list, formatted with
     * formatToYYYYMMDDDate in colorUtil's time zone; getList sets them after a non-empty page, and
     * they stay empty until then.
     */
    var firstEventDate = ""
    var lastEventDate = ""
    /**
     * True while a refresh runs; refreshCalendar sets it, and within this class only
     * loadLocationHolidayList sets it back to false.
     */
    val refreshing = mutableStateOf(false)
    /**
     * Shared by the list and details screens: getList writes Progress, ShowUI and Failed here,
     * while the details chain writes ProgressEventDetails, ShowEventDetailsUI and
     * FailedEventDetails.
     */
    private val stateFlow = MutableStateFlow<CalendarListState>(CalendarListState.Progress)
    val stateExpose = stateFlow.asStateFlow()

    private val locationStateFlow =
        MutableStateFlow<CalendarLocationListState>(CalendarLocationListState.Progress)
    val locationStateExpose = locationStateFlow.asStateFlow()

    /**
     * Written by every step of the add/edit resources chain: each step sets Progress again before
     * its load, any step can set Failed, and only the last step sets ShowUI.
     */
    private val addEditEventStateFlow =
        MutableStateFlow<CalendarAddEditEventState>(CalendarAddEditEventState.Progress)
    val addEditEventStateExpose = addEditEventStateFlow.asStateFlow()

    private val setEditReminderStateFlow =
        MutableStateFlow<ReminderAddEditState>(ReminderAddEditState.Progress)
    val setEditReminderStateExpose = setEditReminderStateFlow.asStateFlow()

    /**
     * Set to Progress by getOnBehalfUserList, then to ShowUI or Failed by loadOnBehalfUserList.
     */
    val onBehalfOfUserListState =
        MutableStateFlow<CalendarFetchRSVPOnBehalfOfUserListState>(
            CalendarFetchRSVPOnBehalfOfUserListState.Progress
        )
    val onBehalfOfUserListStateExpose = onBehalfOfUserListState.asStateFlow()

    /**
     * Tab visibility, shown at start and changed only through updateTabsValue in this class.
     */
    var isShowTabs = MutableStateFlow(true)
    var isShowTabsState: StateFlow<Boolean> = isShowTabs.asStateFlow()

    // The call form of the calendar content, which asks for the tab visibility by a call.
    @JvmName("isShowTabsStateOf")
    fun isShowTabsState(): StateFlow<Boolean> = isShowTabsState

    /**
     * The list filter, as "<type>" or "<type>#<id>", where type is a number that getList maps to
     * an event type; updateFilter and updateFilterValue set it.
     */
    private val filterName = MutableStateFlow("")
    /**
     * The filter split at '#', or an empty list when the filter has no '#'; getList assigns it
     * before any read, so the lateinit is always set where it is used.
     */
    private lateinit var customEventIDData: List<String>
    /**
     * One-string messages for the Compose side, such as "isNetworkAvailable::true" or
     * "UpdateSelectedUserList3", where the text after the prefix carries the value.
     */
    var actionFromNative = MutableStateFlow("")
    var actionFromNativeState: StateFlow<String> = actionFromNative.asStateFlow()

    /**
     * Paging flags: while isInMoreLoadingState is true, getList appends a page instead of
     * replacing the list, and allItemsLoaded turns true once a page comes back with fewer than ten
     * entries.
     */
    val isInMoreLoadingState = mutableStateOf(false)
    val allItemsLoaded = mutableStateOf(false)
    /** The list's paging state, read by the list's load-more effect. */
    val itemListUi: androidx.compose.runtime.State<com.ms.masharemodule.ui.calendar.ItemListUi> =
        androidx.compose.runtime.derivedStateOf { com.ms.masharemodule.ui.calendar.ItemListUi(isInMoreLoadingState.value, allItemsLoaded.value) }
    private val calendarEventsFlow = MutableStateFlow<List<Event>>(emptyList())
    /**
     * The same flow object as calendarEventsFlow, public and writable, so getList's writes through
     * this name are exactly what the list screen sees.
     */
    val calendarEventList = calendarEventsFlow
    private val selectedDateFlow = MutableStateFlow(LocalDate.now())
    /**
     * The same object as selectedDateFlow; getSelectedDate hands it out typed as a read-only
     * StateFlow.
     */
    private val selectedDate = selectedDateFlow


    /**
     * Set by the host before use: getList, refreshCalendar and refreshEventDetailScreen
     * dereference colorUtil or repo with !!, which throws while they are null.
     */
    var repo: CalendarRepo? = null
    var colorUtil: ColorModel? = null

    /** The hosting screen, which the calendar's screens ask for toasts and menu updates. */
    var nativeMethodHandler: com.ms.masharemodule.ui.common.NativeMethodHandler? = null

    /** The same host handler, under the name the event details screen sets it by. */
    var handler: com.ms.masharemodule.ui.common.NativeMethodHandler?
        get() = nativeMethodHandler
        set(value) {
            nativeMethodHandler = value
        }

    // The call form of the screens that hand the model in by a call.
    @JvmName("applyColorUtil")
    fun setColorUtil(colorUtil: ColorModel?) {
        this.colorUtil = colorUtil
    }

    /**
     * Named applyRepo on the JVM so it doesn't clash with the setter that the repo property
     * already generates; the same holds for applyColorUtil above.
     */
    @JvmName("applyRepo")
    fun setRepo(repo: CalendarRepo?) {
        this.repo = repo
    }

    // The call form of the screens that ask for the flag by a call.
    @JvmName("isInMoreLoadingStateOf")
    fun isInMoreLoadingState(): androidx.compose.runtime.MutableState<Boolean> = isInMoreLoadingState
    /**
     * Current selections for the add/edit event form; updateSelectedUserList and
     * updateSelectedTeamList replace the lists wholesale, and the model then holds the list object
     * passed to it.
     */
    var selectedTags = mutableListOf<UserModel>()
    var selectedUserList = mutableListOf<AttendeesUserModel>()
    var selectedTeamList = mutableListOf<AttendeesTeamModel>()

    /**
     * Each step of this chain passes its results forward as arguments, so ShowUI receives all four
     * lists together, and a Failed at any step ends the chain with no later request.
     */
    fun getCompanyLocationResourcesList(repo: CalendarRepo, colorUtil: ColorModel?) {
        addEditEventStateFlow.value = CalendarAddEditEventState.Progress
        viewModelScope.launch {
            loadCompanyLocationResources(repo, this@CalenderViewModel, colorUtil)
        }
    }

    private fun getOtherCategoryResourcesList(
        repo: CalendarRepo,
        companyLocationResourcesList: List<CompanyResourceModel>?,
        colorUtil: ColorModel?
    ) {
        addEditEventStateFlow.value = CalendarAddEditEventState.Progress
        viewModelScope.launch {
            loadOtherCategoryResourcesList(
                repo,
                this@CalenderViewModel,
                companyLocationResourcesList,
                colorUtil
            )
        }
    }

    private fun getResourceReservationList(
        repo: CalendarRepo,
        companyLocationResourcesList: List<CompanyResourceModel>?,
        otherCategoryResourceList: List<CompanyResourceModel>?,
        colorUtil: ColorModel?
    ) {
        addEditEventStateFlow.value = CalendarAddEditEventState.Progress
        viewModelScope.launch {
            loadResourceReservationList(
                repo,
                this@CalenderViewModel,
                companyLocationResourcesList,
                otherCategoryResourceList,
                colorUtil
            )
        }
    }

    /**
     * Entry to the event details chain. With showShimmerEffect false, the current state stays on
     * screen until ShowEventDetailsUI or FailedEventDetails replaces it; refreshEventDetailScreen
     * calls it that way.
     */
    fun getEventDetails(repo: CalendarRepo, eventID: String, showShimmerEffect: Boolean) {
        if (showShimmerEffect) {
            stateFlow.value = CalendarListState.ProgressEventDetails
        }
        viewModelScope.launch {
            loadEventDetails(repo, eventID, this@CalenderViewModel, showShimmerEffect)
        }
    }

    /**
     * Called only from loadEventDetails when the event has a conversation_id, which serves as the
     * team ID.
     */
    private fun getTeamNameFromTeamID(
        repo: CalendarRepo,
        teamID: String,
        eventDetails: MSEventDetails,
        showShimmerEffect: Boolean
    ) {
        if (showShimmerEffect) {
            stateFlow.value = CalendarListState.ProgressEventDetails
        }
        viewModelScope.launch {
            loadTeamNameFromTeamID(repo, teamID, this@CalenderViewModel, eventDetails, showShimmerEffect)
        }
    }

    /**
     * The last step of the details chain; teamDetails is null when the event has no team or its
     * team could not be read.
     */
    private fun getAttendingUserList(
        repo: CalendarRepo,
        eventID: String,
        eventDetails: MSEventDetails,
        teamDetails: TeamDetails?,
        showShimmerEffect: Boolean
    ) {
        if (showShimmerEffect) {
            stateFlow.value = CalendarListState.ProgressEventDetails
        }
        viewModelScope.launch {
            loadAttendingUserList(repo, eventID, this@CalenderViewModel, eventDetails, teamDetails)
        }
    }

    /**
     * Loads one page of events starting at startDateEpochMillis and merges it into
     * calendarEventList, returning the launched Job. clearPreviousData true always empties the
     * list first. Otherwise a non-empty page replaces the list unless isInMoreLoadingState is
     * true, in which case it is appended, and an empty page keeps the list.
     */
    fun getList(
        repo: CalendarRepo,
        startDateEpochMillis: String,
        todayEpochMillis: String,
        todayFormattedDate: String,
        clearPreviousData: Boolean,
        showShimmerEffect: Boolean = true
    ) = viewModelScope.launch {
        println("getList>>>>>>mFilterName.value::${filterName.value}")
        // eventType stays "all" only when a projectId is set; every filter path below overwrites
        // it.
        var eventType = "all"
        var selectedMyTeamID = "" //For My Team
        var customEventID = ""
        var showResourceReservation = ""
        var resource_id = ""
        // A non-empty projectId overrides the filter entirely: the request asks for eventType
        // "all" with projectId as the team ID.
        if(colorUtil!!.projectId.isNotEmpty()) {
            selectedMyTeamID = colorUtil!!.projectId
        }
        else {
            if (filterName.value.isNotEmpty()) {
                // The filter is either "<type>" or "<type>#<id>"
                val integerValue: Int
                // Example: "8#R5" splits into ["8", "R5"], picks type 8 and sends resource_id
                // "R5". "2" has no '#', so customEventIDData is empty and only eventType "bday" is
                // set. A type part that isn't a number makes toInt throw.
                if (filterName.value.contains("#")) {
                    if (filterName.value.indexOf('#') >= 0) {
                        customEventIDData = filterName.value.split('#')
                        integerValue = customEventIDData[0].toInt()
                    } else
                        integerValue = filterName.value.toInt()
                } else {
                    // A filter without '#' has no id part, so the split parts are cleared and the
                    // id branches below send no id.
                    customEventIDData = emptyList()
                    integerValue = filterName.value.toInt()
                }
                // Types 1 to 10 map to the server's event types; 8 and 9 both ask for resource
                // reservations and differ only in showResourceReservation, and any other number
                // falls to "everything".
                when (integerValue) {
                    1 -> {
                        eventType = "holidays"
                    }

                    2 -> {
                        eventType = "bday"
                    }

                    3 -> {
                        eventType = "reminders"
                    }

                    4 -> {
                        eventType = "my"
                    }

                    5 -> {
                        eventType = "all"
                    }

                    6 -> {
                        eventType = "custom_events"
                        // Type 6 sends the custom event ID only when the id part is non-empty,
                        // while types 7, 8 and 9 take the id part as it is, so "7#" sends an empty
                        // team ID.
                        if (customEventIDData.isNotEmpty() && customEventIDData[1].isNotEmpty()) {
                            customEventID = customEventIDData[1]
                        }
                    }

                    7 -> {
                        eventType = "Team"
                        if (customEventIDData.isNotEmpty()) {
                            selectedMyTeamID = customEventIDData[1]
                        }
                    }

                    8 -> {
                        eventType = "resource_reservation"
                        showResourceReservation = "resource"
                        if (customEventIDData.isNotEmpty()) {
                            resource_id = customEventIDData[1]
                        }
                    }

                    9 -> {
                        eventType = "resource_reservation"
                        showResourceReservation = "location"
                        if (customEventIDData.isNotEmpty()) {
                            resource_id = customEventIDData[1]
                        }
                    }

                    10 -> {
                        eventType = "company_events"
                    }

                    else -> {
                        eventType = "everything"
                    }
                }
            } else {
                // An empty filter asks for every event type.
                eventType = "everything"
            }
        }
        // Progress is set only after the filter is read, and only for shimmer loads, so a refresh
        // keeps the current list shown while the request runs.
        if (showShimmerEffect) {
            stateFlow.value = CalendarListState.Progress
        }
        val response = repo.getCalendarEventList(
            startDateEpochMillis,
            todayEpochMillis,
            todayFormattedDate,
            eventType,
            customEventID,
            selectedMyTeamID,
            showResourceReservation,
            resource_id,
            showShimmerEffect
        )
        when (response) {
            is CalendarListResult.Success -> {
                // Each multi-day event becomes one entry per day before any paging check, so the
                // counts below are counts of entries, not of server events.
                val updatedEvents = response.list.flatMap { splitMultiDayEvent(it) }
                // lastItem is read from the list before it may be cleared, so the overlap check
                // compares against what was on screen.
                val lastItem = if (calendarEventList.value.isNotEmpty()) {
                    calendarEventList.value[calendarEventList.value.size - 1].id
                } else {
                    ""
                }
                val currentItem = if (updatedEvents.isNotEmpty()) {
                    updatedEvents[0].id
                } else {
                    ""
                }
                if (updatedEvents.isNotEmpty()) {
                    if (!isInMoreLoadingState.value || clearPreviousData) {
                        calendarEventList.value = emptyList()
                        allItemsLoaded.value = false
                    }
                    // A page is appended only when its first id differs from the id the list ended
                    // with, or when the page holds a single entry. Example: if the list ends with
                    // id "A", a page of five starting with "A" is dropped, while a page holding
                    // just "A" is appended.
                    if (lastItem != currentItem || updatedEvents.size == 1) {
                        calendarEventList.value += updatedEvents
                    }
                    // A page of fewer than ten entries marks the end. Example: nine single-day
                    // events set allItemsLoaded, while four events, two of which span four days
                    // each, give ten entries and leave it false.
                    if (updatedEvents.size < 10) {
                        allItemsLoaded.value = true
                    }
                } else {
                    // An empty page keeps the shown items unless clearPreviousData asks for a
                    // fresh list.
                    if (clearPreviousData) {
                        calendarEventList.value = emptyList()
                    }
                }
                // ShowUI carries the whole accumulated list, not just this page.
                stateFlow.value = CalendarListState.ShowUI(calendarEventList.value)

                // Both dates are read from the merged list, so after an append lastEventDate moves
                // to the newest entry while firstEventDate stays at the list's head; each entry's
                // start must be non-null here.
                if (response.list.isNotEmpty()) {
                    if (calendarEventList.value.isNotEmpty()) {
                        firstEventDate = formatToYYYYMMDDDate(
                            calendarEventList.value[0].start!!,
                            colorUtil!!.timeZone
                        )
                        lastEventDate =
                            formatToYYYYMMDDDate(
                                calendarEventList.value[calendarEventList.value.size - 1].start!!,
                                colorUtil!!.timeZone
                            )
                    }
                }
            }

            is CalendarListResult.Error -> {
                // A failed page clears the load-more flag; calendarEventList is left as it was,
                // though stateFlow now holds Failed.
                isInMoreLoadingState.value = false
                stateFlow.value = CalendarListState.Failed(response.error.error)
            }
        }
    }

    /**
     * Loads holidays for one location into locationStateFlow through loadLocationHolidayList,
     * which also clears refreshing.
     */
    fun getLocationHolidayList(
        repo: CalendarRepo,
        locationID: String,
        showShimmerEffect: Boolean = true
    ) = viewModelScope.launch {
        loadLocationHolidayList(showShimmerEffect, this@CalenderViewModel, repo, locationID)
    }

    // Splits an event that spans several days into one entry per day
    private fun splitMultiDayEvent(event: Event): List<Event> {
        // An event with no end, or a blank one, comes back unchanged as a single entry.
        if (event.end?.trim()
                ?.isNotEmpty() == true
        ) { // Check for non-blank string
            // A ten-character start goes through parseDateStringToInstant; any other length must
            // be a full ISO-8601 instant for Instant.parse, which throws otherwise. The end below
            // follows the same rule.
            val eventStart = event.start!!.let {
                if (it.length == 10)
                    parseDateStringToInstant(it)
                else
                    Instant.parse(it)
            }
            // Zone choice: the event's own time_zone, else colorUtil's, with either one passed
            // through getTimeZoneValue; with neither set, America/New_York is used. An ID that
            // TimeZone.of rejects falls back to the device's zone, and the exception is only
            // printed.
            var eventTimeZone = event.time_zone
            if (eventTimeZone.isNullOrEmpty()) {
                eventTimeZone = colorUtil?.timeZone
            }
            if (!eventTimeZone.isNullOrEmpty()) {
                eventTimeZone = getTimeZoneValue(eventTimeZone)
            } else {
                eventTimeZone = "America/New_York"
            }
            var timeZone: TimeZone = TimeZone.currentSystemDefault()
            if (eventTimeZone.isNotEmpty()) {
                try {
                    timeZone = TimeZone.of(eventTimeZone)
                } catch (e: Exception) {
                    e.printStackTrace()
                    timeZone = TimeZone.currentSystemDefault()
                }
            }
            val eventStartLocalDateTime = eventStart.toLocalDateTime(timeZone)
            val eventEnd = event.end!!
                .let {
                    if (it.length == 10)
                        parseDateStringToInstant(it)
                    else
                        Instant.parse(it)
                }
            val eventEndLocalDateTime = eventEnd.toLocalDateTime(timeZone)

            // True when at least one whole day, counted in the chosen zone, lies between start and
            // end. Example: 22:00 to 02:00 the next day gives 0, so the two day entries get no
            // first/last flags; 22:00 to 23:00 two days later gives 2, and all three entries are
            // flagged.
            val eventDurationDays =
                eventStart.daysUntil(
                    eventEnd,
                    timeZone
                ) > 0

            val updatedEvents = mutableListOf<Event>()

            // Walks every calendar date from the start date to the end date inclusive, in the
            // chosen zone; an end date before the start date yields no entries at all.
            var currentDate = eventStartLocalDateTime.date
            while (currentDate <= eventEndLocalDateTime.date) {

                val isFirstDate = currentDate == eventStartLocalDateTime.date
                val isLastDate = currentDate == eventEndLocalDateTime.date


                // Middle days run from 00:00 to 23:59, while the first day keeps the real start
                // and the last keeps the real end. Example: 22:00 on day one to 10:00 on day three
                // gives 22:00–23:59, 00:00–23:59 and 00:00–10:00.
                val eventStartAtDate = if (isFirstDate) eventStartLocalDateTime else {
                    LocalDateTime(currentDate, LocalTime(0, 0, 0))
                }
                val eventEndAtDate = if (isLastDate) eventEndLocalDateTime else {
                    LocalDateTime(currentDate, LocalTime(23, 59, 0))
                }
                // start and end are written back as UTC instant strings, which Instant.parse can
                // read again.
                val updatedEvent = event.copy().apply {
                    start = eventStartAtDate.toInstant(timeZone).toString()
                    end = eventEndAtDate.toInstant(timeZone).toString()
                    // allDay must be non-null here. A timed event's middle days become all-day
                    // entries while its first and last days stay timed; a single-date event stays
                    // timed because that date is both first and last; an all-day event stays
                    // all-day on every date.
                    if (!allDay!!) {
                        allDay = !(isFirstDate || isLastDate)
                    }
                    if (id == "6171") {
                        println("Test")
                    }
                    // Only events spanning a whole day or more get manualEntry, firstItem and
                    // lastItem; shorter overnight events are split but not marked.
                    if (eventDurationDays) {
                        manualEntry = true
                        firstItem = isFirstDate
                        lastItem = isLastDate
                    }
                }
                updatedEvents.add(updatedEvent)
                currentDate = currentDate.plusDays(1)
            }
            return updatedEvents
        } else {
            return listOf(event)
        }
    }

    /** The first day of the week the calendar shows, and today, as epoch millis (set on a refresh). */
    val currentWeekStartDate = mutableStateOf(0L)
    val todayMillis = mutableStateOf(0L)

    /** The calendar's refresh action (pull or tap): the list loads again from today. */
    suspend fun updatedRefreshUIAction() {
        // Returns as soon as refreshCalendar has launched its coroutine, not once the list has
        // loaded.
        refreshCalendar()
    }

    /**
     * Reloads the list from today: the start is the epoch millis of today's date in colorUtil's
     * zone, the second argument is the current time and the third is today's formatted date, with
     * clearPreviousData true and no shimmer. getList launches its own coroutine, so this coroutine
     * ends before the page arrives.
     */
    fun refreshCalendar() {
        viewModelScope.launch {
            println("refreshCalendar>>>>>")
            val currentTimeToMilliSeconds = getCurrentEpochMillis()
            val dateToMilliseconds =
                getEpochMillisFromDate(getTodayDateFormatted(colorUtil?.timeZone!!))
            val firstDateOfTheMonth = getTodayDateFormatted(colorUtil?.timeZone!!)
            refreshing.value = true
            getList(
                repo!!,
                dateToMilliseconds.toString(),
                currentTimeToMilliSeconds.toString(),
                firstDateOfTheMonth,
                true,
                false
            )
        }
    }

    /**
     * Progress is set only when asked (the default is false), so the reminder form keeps its
     * current state until ShowUI or Failed arrives.
     */
    fun getReminderDetails(
        repo: CalendarRepo,
        reminderID: String,
        showShimmerEffect: Boolean = false
    ) {
        if (showShimmerEffect) {
            setEditReminderStateFlow.value = ReminderAddEditState.Progress
        }
        viewModelScope.launch {
            loadReminderDetails(repo, reminderID, this@CalenderViewModel)
        }
    }

    /**
     * A multi-day event appears once per day in the list, so an id found more than once triggers a
     * full refresh instead of an in-place change, and an id not in the list changes nothing. A
     * single match has its rsvp set on the entry itself, and if the cache isn't empty the list is
     * stored under the first key ShareCache.calendarCachedList yields.
     */
    fun refreshCalendarRSVPItem(eventID: String, rsvpOption: String) {
        println("refreshCalendarRSVPItem>>>>>::${eventID}")
        var calendarList = calendarEventList.value
        val count = calendarList.count { it.id == eventID }
        if (count == 1) {
            calendarList.find { it.id == eventID }?.let { calendar ->
                calendar.rsvp = rsvpOption
                if (ShareCache.calendarCachedList.isNotEmpty()) {
                    ShareCache.calendarCachedList.entries.firstOrNull()?.key?.let { key ->
                        ShareCache.calendarCachedList[key] = calendarEventList.value
                    }
                }
            }
        } else if (count > 1) {
            refreshCalendar()
        }
    }

    /**
     * Sent on actionFromNative as "isNetworkAvailable::true" or "isNetworkAvailable::false".
     */
    fun updateNetworkStateToCompose(isNetworkAvailable: Boolean) {
        actionFromNative.value = "isNetworkAvailable::${isNetworkAvailable}"
    }

    fun updateTabsValue(state: Boolean) {
        isShowTabs.value = state
    }


    /**
     * Changes the filter without reloading; updateFilterValue below also refreshes the list, so
     * the new filter takes effect at once.
     */
    fun updateFilter(filterName: String) {
        this.filterName.value = filterName
        println("updateFilterValue>>>>>${filterName}::${this.filterName.value}")
    }

    fun updateFilterValue(filterName: String) {
        this.filterName.value = filterName
        println("updateFilterValue>>>>>${filterName}::${this.filterName.value}")
        refreshCalendar()
    }

    fun updateSelectedUserList(list: ArrayList<AttendeesUserModel>) {
        // The empty write makes the next write differ from the current value, because a StateFlow
        // ignores a write equal to what it holds; picking the same number of users twice in a row
        // therefore still changes the value.
        selectedUserList = list
        actionFromNative.value = ""
        actionFromNative.value = "UpdateSelectedUserList${list.size}"
    }

    // The call form of the add event form, which hands the teams over as they stand.
    @JvmName("applySelectedTeamList")
    fun setSelectedTeamList(list: List<AttendeesTeamModel>) = updateSelectedTeamList(ArrayList(list))

    /**
     * setSelectedTeamList calls this with a fresh ArrayList copy of its list. Like
     * updateSelectedUserList, it writes an empty action first so the new count always registers as
     * a change.
     */
    fun updateSelectedTeamList(list: ArrayList<AttendeesTeamModel>) {
        selectedTeamList = list
        actionFromNative.value = ""
        actionFromNative.value = "UpdateSelectedTeamList${list.size}"
    }

    /**
     * Final step of the resources chain. For screenType "createevent" it shows the four lists with
     * no event; otherwise it also loads the event named by colorUtil.originalEventID and, when
     * that event has a conversation_id, its team. Null lists become empty, and all four are stored
     * in ShareCache, with resourceCachedListLoaded set before ShowUI.
     */
    private fun getLocationGroupList(
        repo: CalendarRepo,
        companyLocationResourcesList: List<CompanyResourceModel>?,
        otherCategoryResourceList: List<CompanyResourceModel>?,
        resourcesReservationList: List<CompanyResourceModel>?,
        colorUtil: ColorModel?
    ) {
        addEditEventStateFlow.value = CalendarAddEditEventState.Progress
        viewModelScope.launch {
            val response = repo.getLocationGroupList()
            // Only the location-group response's error and the event response's error lead to
            // Failed here; the team lookup's errors are not read, and only its ms_response team is
            // used.
            if (response.ms_errors?.error != null) {
                addEditEventStateFlow.value = CalendarAddEditEventState.Failed(
                    response.ms_errors.error.message
                )
            } else {
                // colorUtil here is the parameter passed down the chain, not the field, and it
                // must be non-null.
                if (colorUtil?.screenType!! == "createevent") {
                    val companyLocationResourceList = companyLocationResourcesList ?: emptyList()
                    val otherCategoryResourcesList = otherCategoryResourceList ?: emptyList()
                    val resourcesReservationsList = resourcesReservationList ?: emptyList()
                    val locationGroupsList = response.ms_response?.location_groups ?: emptyList()
                    ShareCache.companyLocationCachedResourcesList = companyLocationResourceList
                    ShareCache.otherCategoryCachedResourceList = otherCategoryResourcesList
                    ShareCache.resourcesReservationCachedList = resourcesReservationsList
                    ShareCache.locationGroupListCached = locationGroupsList
                    ShareCache.resourceCachedListLoaded = true
                    addEditEventStateFlow.value = CalendarAddEditEventState.ShowUI(
                        companyLocationResourceList,
                        otherCategoryResourcesList,
                        resourcesReservationsList,
                        locationGroupsList, null, null
                    )
                } else {
                    val response1 =
                        repo.getEventDetails(colorUtil!!.originalEventID)
                    if (response1.ms_errors?.error != null) {
                        addEditEventStateFlow.value = CalendarAddEditEventState.Failed(
                            response1.ms_errors.error.message
                        )
                    } else {
                        val companyLocationResourceList = companyLocationResourcesList ?: emptyList()
                        val otherCategoryResourcesList = otherCategoryResourceList ?: emptyList()
                        val resourcesReservationsList = resourcesReservationList ?: emptyList()
                        val locationGroupsList = response.ms_response?.location_groups ?: emptyList()
                        ShareCache.companyLocationCachedResourcesList = companyLocationResourceList
                        ShareCache.otherCategoryCachedResourceList = otherCategoryResourcesList
                        ShareCache.resourcesReservationCachedList = resourcesReservationsList
                        ShareCache.locationGroupListCached = locationGroupsList
                        ShareCache.resourceCachedListLoaded = true
                        val event = response1.ms_response?.event
                        var otherTeamDetails: TeamDetails? = null
                        var response2: TeamDetailsResponse? = null
                        // A details response with no error must carry an event, since event!!
                        // throws on null.
                        if (event!!.conversation_id.isNullOrEmpty().not()
                        ) {
                            response2 = repo.getTeamDetails(
                                event.conversation_id ?: ""
                            )
                            otherTeamDetails = response2.ms_response?.team
                        }
                        addEditEventStateFlow.value = CalendarAddEditEventState.ShowUI(
                            companyLocationResourceList,
                            otherCategoryResourcesList,
                            resourcesReservationsList,
                            locationGroupsList,
                            event,
                            otherTeamDetails
                        )
                    }
                }
            }
        }
    }

    /**
     * Each call resets the list to Progress, so each new query's results replace the previous ones
     * only when they arrive.
     */
    fun getOnBehalfUserList(repo: CalendarRepo, eventID: String, query: String) {
        onBehalfOfUserListState.value = CalendarFetchRSVPOnBehalfOfUserListState.Progress
        viewModelScope.launch {
            loadOnBehalfUserList(repo, eventID, query, this@CalenderViewModel)
        }
    }

    /**
     * Passes any action string straight to actionFromNative; writing the same value twice in a row
     * emits once.
     */
    fun handledActionFromNative(actionStr: String) {
        actionFromNative.value = actionStr
    }

    fun updateSelectedDate(date: LocalDate) {
        selectedDateFlow.value = date
    }

    fun getSelectedDate(): StateFlow<LocalDate> = selectedDate

    /**
     * Reloads the open event without shimmer, and does nothing when originalEventID is empty; both
     * colorUtil and repo must be set.
     */
    fun refreshEventDetailScreen() {
        if (colorUtil?.originalEventID!!.isNotEmpty()) {
            getEventDetails(repo!!, colorUtil?.originalEventID!!, false)
        }
    }

    /**
     * The delete confirmation of the event details screen: removes the reminder set on the event,
     * then reloads the screen so the reminder row and menu follow. A failure is shown as a toast.
     */
    suspend fun deleteEvent(eventDetails: MSEventDetails?) {
        val reminderId = eventDetails?.reminder_id
        val repository = repo
        // With no reminder on the event, or no repository yet, the screen stays as it is and no
        // message is shown.
        if (reminderId.isNullOrEmpty() || repository == null) return
        val response = repository.deleteReminderRequest(reminderId)
        val error = response?.ms_errors?.error
        // A null response counts as a failure; the toast then shows an empty message when there is
        // no error text.
        if (response == null || error != null) {
            colorUtil?.showToastMessage?.invoke(error?.message.orEmpty())
            return
        }
        refreshEventDetailScreen()
    }

    /**
     * Puts the reminder form into its shown state with no reminder record.
     */
    fun setEditReminderStateToShowUI() {
        setEditReminderStateFlow.value = ReminderAddEditState.ShowUI(null)
    }

    /**
     * The loads behind the get* calls above. Each reads one list or record and either hands it to
     * the next step of its chain or sets the screen's state; a server error ends the chain in the
     * Failed state of that screen.
     */
    companion object {
        /**
         * Null when there is no error object; otherwise the error's message, else its code, else
         * an empty string, so an error with neither text still counts as a failure. Example: an
         * error holding only a code yields that code.
         */
        private fun errorOf(errors: MsErrors?): String? =
            errors?.error?.let { it.message ?: it.code ?: "" }

        // Add/edit event: rooms, then other resources, then reservations, then location groups.
        private suspend fun loadCompanyLocationResources(repo: CalendarRepo, viewModel: CalenderViewModel, colorUtil: ColorModel?) {
            val response = repo.getCompanyLocationResourcesList()
            val error = errorOf(response.ms_errors)
            if (error != null) {
                viewModel.addEditEventStateFlow.value = CalendarAddEditEventState.Failed(error)
            } else {
                // Hands the first list forward; each later step carries it along with its own
                // list.
                viewModel.getOtherCategoryResourcesList(repo, response.ms_response, colorUtil)
            }
        }

        private suspend fun loadOtherCategoryResourcesList(
            repo: CalendarRepo, viewModel: CalenderViewModel,
            companyLocationResourcesList: List<CompanyResourceModel>?, colorUtil: ColorModel?
        ) {
            val response = repo.getOtherCategoryResourcesList()
            val error = errorOf(response.ms_errors)
            if (error != null) {
                viewModel.addEditEventStateFlow.value = CalendarAddEditEventState.Failed(error)
            } else {
                viewModel.getResourceReservationList(repo, companyLocationResourcesList, response.ms_response, colorUtil)
            }
        }

        private suspend fun loadResourceReservationList(
            repo: CalendarRepo, viewModel: CalenderViewModel,
            companyLocationResourcesList: List<CompanyResourceModel>?,
            otherCategoryResourceList: List<CompanyResourceModel>?, colorUtil: ColorModel?
        ) {
            val response = repo.getResourceReservationList()
            val error = errorOf(response.ms_errors)
            if (error != null) {
                viewModel.addEditEventStateFlow.value = CalendarAddEditEventState.Failed(error)
            } else {
                // All three lists and the original colorUtil move on to getLocationGroupList,
                // which alone sets ShowUI.
                viewModel.getLocationGroupList(repo, companyLocationResourcesList, otherCategoryResourceList,
                    response.ms_response, colorUtil)
            }
        }

        // Event details: the event, then its team (when it belongs to one), then who attends.
        private suspend fun loadEventDetails(repo: CalendarRepo, eventID: String, viewModel: CalenderViewModel, showShimmerEffect: Boolean) {
            // A missing event also fails, even without a server error, and then with an empty
            // message.
            val response = repo.getEventDetails(eventID)
            val event = response.ms_response?.event
            val error = errorOf(response.ms_errors)
            if (error != null || event == null) {
                viewModel.stateFlow.value = CalendarListState.FailedEventDetails(error ?: "")
            } else if (!event.conversation_id.isNullOrEmpty()) {
                viewModel.getTeamNameFromTeamID(repo, event.conversation_id, event, showShimmerEffect)
            } else {
                viewModel.getAttendingUserList(repo, eventID, event, null, showShimmerEffect)
            }
        }

        private suspend fun loadTeamNameFromTeamID(
            repo: CalendarRepo, teamID: String, viewModel: CalenderViewModel,
            eventDetails: MSEventDetails, showShimmerEffect: Boolean
        ) {
            // A team that can't be read (a secret one the user isn't in) leaves the details without it.
            val team = repo.getTeamDetails(teamID).ms_response?.team
            // The attendee request uses the event's own id, or an empty string when it has none,
            // rather than the ID the chain started with.
            viewModel.getAttendingUserList(repo, eventDetails.id ?: "", eventDetails, team, showShimmerEffect)
        }

        private suspend fun loadAttendingUserList(
            repo: CalendarRepo, eventID: String, viewModel: CalenderViewModel,
            eventDetails: MSEventDetails, teamDetails: TeamDetails?
        ) {
            val response = repo.getEventAttendingUserList(eventID)
            val error = errorOf(response.ms_errors)
            // An attendee error fails the whole details screen, even though the event and team
            // were read.
            viewModel.stateFlow.value = if (error != null) {
                CalendarListState.FailedEventDetails(error)
            } else {
                CalendarListState.ShowEventDetailsUI(eventDetails, teamDetails, response.ms_response)
            }
        }

        private suspend fun loadReminderDetails(repo: CalendarRepo, reminderID: String, viewModel: CalenderViewModel) {
            val response = repo.getReminderDetails(reminderID)
            val error = errorOf(response.ms_errors)
            val reminder = response.ms_response?.reminder
            // The reminder field is decoded only when it is a JSON object, ignoring keys the model
            // lacks; any other shape gives ShowUI(null).
            viewModel.setEditReminderStateFlow.value = if (error != null) {
                ReminderAddEditState.Failed(error)
            } else {
                ReminderAddEditState.ShowUI(
                    if (reminder is JsonObject) reminderJson.decodeFromJsonElement<ReminderResponseDetails>(reminder) else null
                )
            }
        }

        /**
         * Lenient only about unknown keys: missing required fields or wrong value types still make
         * decoding throw.
         */
        private val reminderJson = Json { ignoreUnknownKeys = true }

        private suspend fun loadOnBehalfUserList(repo: CalendarRepo, eventID: String, query: String, viewModel: CalenderViewModel) {
            val response = repo.getOnBehalfOfUserList(eventID, query)
            val error = errorOf(response.ms_errors)
            // A missing user list shows as empty rather than as a failure.
            viewModel.onBehalfOfUserListState.value = if (error != null) {
                CalendarFetchRSVPOnBehalfOfUserListState.Failed(error)
            } else {
                CalendarFetchRSVPOnBehalfOfUserListState.ShowUI(response.ms_response ?: emptyList())
            }
        }

        private suspend fun loadLocationHolidayList(
            showShimmerEffect: Boolean, viewModel: CalenderViewModel, repo: CalendarRepo, locationID: String
        ) {
            // Progress is set only for shimmer loads, so a refresh keeps the shown holidays on
            // screen.
            if (showShimmerEffect) {
                viewModel.locationStateFlow.value = CalendarLocationListState.Progress
            }
            val response = repo.getLocationHolidayList(locationID)
            val error = errorOf(response.ms_errors)
            viewModel.locationStateFlow.value = if (error != null) {
                CalendarLocationListState.Failed(error)
            } else {
                CalendarLocationListState.ShowUI(response.ms_response ?: emptyList())
            }
            // Clears refreshing after either result.
            viewModel.refreshing.value = false
        }
    }
}
