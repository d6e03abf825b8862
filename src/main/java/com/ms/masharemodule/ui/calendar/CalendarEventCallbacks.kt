/*
 * Bundles several calendar UI callbacks into one function object. The constructor's branch number
 * picks the behaviour, and the invoke argument and both stored arguments are cast to the types
 * that branch expects. Branch 0 scrolls a focused field into view, 1 records and forwards a tab
 * click, 2 and the default branch add rows to a lazy list, and 3 asks the view model for event
 * details. Callers must pair each branch with matching arguments, or the casts throw
 * ClassCastException.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CalendarEventCallbacks(
    private val branch: Int,
    private val firstArg: Any,
    private val secondArg: Any,
) : (Any?) -> Unit {
    override fun invoke(first: Any?) {
        when (branch) {
            0 -> {
                val focusState = first as FocusState
                val scope = firstArg as CoroutineScope
                val bringIntoViewRequester = secondArg as BringIntoViewRequester
                // Only gaining focus scrolls; losing focus does nothing. bringIntoView suspends,
                // so it runs in a coroutine launched on the given scope.
                if (focusState.isFocused) {
                    scope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            }

            1 -> {
                val index = first as Int
                val tabIndex = firstArg as MutableState<Int>
                val onTabClick = secondArg as (Int) -> Unit
                // The state is written before the callback runs, so the callback reads the new tab
                // index if it looks at the state.
                tabIndex.value = index
                onTabClick(index)
            }

            2 -> {
                val list = first as LazyListScope
                // The event's attending users (EventDetailsContent's row), each as its photo and name.
                val users = firstArg as List<EventAttendingUser>
                val colorModel = secondArg as ColorModel
                list.items(users.size) { index ->
                    UserAttendingRow(users[index], colorModel)
                }
            }

            3 -> {
                val listener = first as String
                val viewModel = firstArg as CalenderViewModel
                val item = secondArg as MSEventDetails
                // repo must already be set, because !! throws NullPointerException when it is
                // null; the event id is passed as a string.
                viewModel.getEventDetails(viewModel.repo!!, item.id.toString(), false)
            }

            else -> {
                val list = first as LazyListScope
                val holiday = firstArg as List<MSCalendarEvent>
                val viewModel = secondArg as CalenderViewModel
                // Adds one lazy row per holiday, and each row gets the whole list plus its own
                // index.
                list.items(holiday.size) { index ->
                    ShowHolidayCalendarItem(holiday, index, viewModel)
                }
            }
        }
    }
}
