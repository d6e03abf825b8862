package com.ms.masharemodule.ui.common

import androidx.lifecycle.ViewModelStore
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

/**
 * What the module's Compose screens ask of the native screen that hosts them: a toast, a task the
 * host runs, the calendar tab picked, the event details' "more" menu flags, and the shared view
 * model the screens created.
 */
interface NativeMethodHandler {

    fun performNativeTask(data: String)

    fun showToast(message: String)

    fun updateCalendarTabIndex(calendarTabID: Int)

    fun updateMoreMenuFlagsForEventDetails(
        showEditButton: Boolean,
        showCancelButton: Boolean,
        showRSVPButton: Boolean,
        showRSVPJoinButton: Boolean,
        showRSVPJoinRequestButton: Boolean,
        showisqueuedButton: Boolean,
        strRSVPButtonCaption: String,
        associated_feed_id: String,
        showSetReminder: Boolean,
        showEditReminder: Boolean,
        eventTitle: String,
        eventLocation: String,
        stripedHtml: String,
        startDateForAddCalendar: String,
        endDateForAddCalendar: String,
        showOnTheBehalfOfRSVPButton: Boolean,
        reccurenceRule: String,
        showIsPastButton: Boolean,
        meetingLink: String,
        showViewComment: Boolean,
        reminder_id: String
    )

    fun updateViewModelData(sharedViewModel: CalenderViewModel, viewModelStore: ViewModelStore)

    /** The colours and settings the host hands the screens anew (none unless it overrides this). */
    val colorCallback: ColorModel?
        get() = null
}
