/*
 * Holds the arguments of three schedule screens at construction and forwards them unchanged when
 * Content() is composed. Content() calls ShowShiftList, ShowStoreShiftList or the calendar's
 * event-details bottom sheet. The two shift holders accept star-projected lists and cast them to
 * concrete model lists only at composition time. So the element type is set by whoever builds the
 * holder, not by the constructor signature.
 */
package com.ms.engage.ui.schedule

import kotlinx.coroutines.launch
import com.ms.masharemodule.model.CalendarSummary
import com.ms.masharemodule.model.MyStoreScheduleModel
import com.ms.masharemodule.model.MyScheduleModel
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.CenteredBottomSheetEventDetailsDialog
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

import kotlinx.coroutines.CoroutineScope

class ShiftListContent
constructor(
    val viewModel: MyScheduleViewModel,
    val bottomSheetState: () -> Unit,
    val padding: PaddingValues,
    val list: ArrayList<*>,
    val itemViewModel: ScheduleItemViewModel,
    val rememberLazyListState: LazyListState,
    val calendarSummaryList: List<*>,
    val position: Int?,
    val showSettingText: Boolean,
    val scheduleAdvancedSettingPersistentText: String,
) {
    @Composable
    fun Content() {

        // Callers must supply MyScheduleModel and CalendarSummary elements. The casts check only
        // that the objects are an ArrayList and a List, because element types are erased at
        // runtime.
        ShowShiftList(
            viewModel,
            bottomSheetState,
            padding,
            list as ArrayList<MyScheduleModel>,
            itemViewModel,
            rememberLazyListState,
            calendarSummaryList as List<CalendarSummary>,
            position,
            showSettingText,
            scheduleAdvancedSettingPersistentText,
        )
    }
}

/**
 * The store variant needs a CoroutineScope, both to hand on to ShowStoreShiftList and to run the
 * sheet callback. ShiftListContent instead passes its callback directly and takes a view model.
 */
class StoreShiftListContent
constructor(
    val bottomSheetState: () -> Unit,
    val scope: CoroutineScope,
    val padding: PaddingValues,
    val list: ArrayList<*>,
    val itemViewModel: ScheduleItemViewModel,
    val rememberLazyListState: LazyListState,
    val calendarSummaryList: List<*>,
    val position: Int?,
    val showSettingText: Boolean,
    val scheduleAdvancedSettingPersistentText: String,
) {
    @Composable
    fun Content() {

        // The sheet callback is wrapped so that each call launches a new coroutine in scope and
        // runs bottomSheetState inside it, rather than calling it inline. The scope also goes to
        // the list, so both share one lifetime.
        ShowStoreShiftList(
            { scope.launch { bottomSheetState() } },
            scope,
            padding,
            list as ArrayList<MyStoreScheduleModel>,
            itemViewModel,
            rememberLazyListState,
            calendarSummaryList as List<CalendarSummary>,
            position,
            showSettingText,
            scheduleAdvancedSettingPersistentText,
        )
    }
}

class ScheduleSheetContent
constructor(
    val showEventPopup: Boolean,
    val detailsClicked: MSEventDetails,
    val eventDetailsHashModel: EventDetailsHashModel,
    val calenderViewModel: CalenderViewModel,
    val actionFromNative: String,
    val hideEventPopupBack: () -> Unit,
    val isNetworkAvailable: MutableState<Boolean>,
    val nativeMethodHandler: NativeMethodHandler,
    val updateEventRSVP: (rsvp: String) -> Unit,
    val onBackPress: () -> Unit,
) {
    @Composable
    fun Content() {

        // The first eight arguments are positional, so they must keep the dialog's parameter
        // order. The RSVP and back-press callbacks are passed by name.
        CenteredBottomSheetEventDetailsDialog(
            showEventPopup,
            detailsClicked,
            eventDetailsHashModel,
            calenderViewModel,
            actionFromNative,
            hideEventPopupBack,
            isNetworkAvailable,
            nativeMethodHandler,
            updatedRSVP = updateEventRSVP,
            backHandler = onBackPress,
        )
    }
}
