/*
 * Holds the arguments of one of two calendar composables in untyped fields and replays them
 * through an invoke operator. The first constructor gathers the event popup state, which the
 * ColumnScope invoke reads. The second gathers the week and month strip state, which the
 * AnimatedVisibilityScope invoke reads. Each invoke casts the fields back to the types its
 * matching constructor stored. An instance must therefore be invoked only in the scope that fits
 * how it was built, or a cast throws ClassCastException at run time.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

import java.time.DayOfWeek
import java.time.LocalDate

class CalendarSectionContent {

    private val mode: Int
    /**
     * Typed as Any? because the constructors store different values here: a MutableState<Event?>
     * for the popup or a MutableState<Int?> for the strip.
     */
    private val selectedEvent: Any?
    private val viewModel: CalenderViewModel
    /**
     * Either a MutableState<Boolean> from the popup constructor or the CalendarTabModel whose
     * source picks the strip layout.
     */
    private val contentState: Any?
    private val listState: Any?
    private val eventsList: Any?
    private val renderer: Any?
    private val items: Any?
    private val handler: Any?
    private val callback: Any?

    constructor(
        selectedEvent: MutableState<Event?>,
        viewModel: CalenderViewModel,
        contentState: MutableState<Boolean>,
        handler: NativeMethodHandler,
        callback: () -> Unit,
        listState: MutableState<Boolean?>,
        eventsList: MutableState<Boolean>,
        renderer: MutableState<Boolean>,
        items: MutableState<Boolean>,
    ) {
        this.mode = 0
        this.selectedEvent = selectedEvent
        this.viewModel = viewModel
        this.contentState = contentState
        this.listState = listState
        this.eventsList = eventsList
        this.renderer = renderer
        this.items = items
        this.handler = handler
        this.callback = callback
    }

    /**
     * Builds an instance for the AnimatedVisibilityScope invoke. The field names do not match
     * their contents here: handler holds the CalendarState and callback the WeekCalendarState.
     */
    constructor(
        contentState: CalendarTabModel,
        viewModel: CalenderViewModel,
        listState: SnapshotStateList<LocalDate?>,
        eventsList: SnapshotStateList<String?>,
        renderer: (LocalDate, Int) -> Unit,
        items: List<DayOfWeek?>,
        handler: CalendarState,
        callback: WeekCalendarState,
        selectedEvent: MutableState<Int?>,
    ) {
        this.mode = 1
        this.selectedEvent = selectedEvent
        this.viewModel = viewModel
        this.contentState = contentState
        this.listState = listState
        this.eventsList = eventsList
        this.renderer = renderer
        this.items = items
        this.handler = handler
        this.callback = callback
    }

    @Composable
    operator fun ColumnScope.invoke() {
        val eventsListState = eventsList as MutableState<Boolean>
        val eventsListVisible = eventsListState.value
        val itemsState = items as MutableState<Boolean>
        val rendererState = renderer as MutableState<Boolean>
        val selectedEventState = selectedEvent as MutableState<Event?>
        // The bottom sheet is shown while either the eventsList flag or the renderer flag is true,
        // and the details view is skipped. Only when both are false are the selected event's
        // details shown. For example, eventsList=false and renderer=true still opens the sheet.
        if (eventsListVisible || rendererState.value) {
            val itemsValue = itemsState.value
            val value = selectedEventState.value
            val eventsListValue = eventsListState.value
            val rendererValue = rendererState.value
            // remember keeps the action built on first composition across recompositions, so it
            // stays bound to the state objects captured then. The trailing 0 here and 1 below are
            // passed to PopupToggleAction unchanged.
            val toggleAction: () -> Unit = remember { PopupToggleAction(itemsState, eventsListState, rendererState, 0) }
            val nativeHandler = handler as NativeMethodHandler
            val onCallback = callback as () -> Unit
            CenteredBottomSheetDialog(
                itemsValue,
                value,
                viewModel,
                eventsListValue,
                rendererValue,
                contentState as MutableState<Boolean>,
                nativeHandler,
                toggleAction,
                onCallback,
                listState as MutableState<Boolean>
            )
            // Returning here keeps the details view from composing in the same pass as the sheet.
            return
        }
        val value = selectedEventState.value
        val colorUtil = viewModel.colorUtil
        // Both remembered actions get the same items and eventsList state objects that the branch
        // test above reads. Only the toggle action also receives renderer.
        val dismissAction: () -> Unit = remember { PopupDismissAction(itemsState, eventsListState, 0) }
        val toggleAction: () -> Unit = remember { PopupToggleAction(itemsState, eventsListState, rendererState, 1) }
        ShowSelectedEventDetails(value, colorUtil, dismissAction, toggleAction)
    }

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // This cast succeeds only for instances made by the second constructor.
        val tabModel = contentState as CalendarTabModel
        // week_tab and month_tab differ only in the first CalendarWeekStrip argument, true versus
        // false. Any other source composes nothing.
        if (tabModel.source == "week_tab") {
            val weekState = callback as WeekCalendarState
            val viewState = selectedEvent as MutableState<Int?>
            CalendarWeekStrip(
                true,
                viewModel,
                listState as SnapshotStateList<LocalDate?>,
                eventsList as SnapshotStateList<String?>,
                renderer as (LocalDate, Int) -> Unit,
                items as List<DayOfWeek?>,
                handler as CalendarState,
                weekState,
                viewState
            )
            // Returning skips the month_tab comparison after a week strip has been composed.
            return
        }
        if (tabModel.source == "month_tab") {
            val weekState = callback as WeekCalendarState
            val viewState = selectedEvent as MutableState<Int?>
            CalendarWeekStrip(
                false,
                viewModel,
                listState as SnapshotStateList<LocalDate?>,
                eventsList as SnapshotStateList<String?>,
                renderer as (LocalDate, Int) -> Unit,
                items as List<DayOfWeek?>,
                handler as CalendarState,
                weekState,
                viewState
            )
        }
    }
}
