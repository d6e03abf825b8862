/*
 * Fills a dropdown with one menu row for each online-meeting option in events, in list order. Each
 * row's label comes from EventItemOnline. Its click handler comes from EventOnlineOptionAction,
 * which gets the same caller-owned MutableState holders and the view model. Because the holders
 * are only passed on, any state the handler changes is seen by whichever composable created them.
 * An empty list draws no rows.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Every MutableState argument belongs to the caller and is shared by all rows. strSelect is a
 * plain String passed unchanged to each click action.
 */
class EventDropdownMenu(
    val events: ArrayList<EventOnlineModel>,
    val colorModel: ColorModel,
    val fetchingMSFTLink: MutableState<Boolean>,
    val expandedEventOnlineOption: MutableState<Boolean>,
    val selectedEventOnlineOption: MutableState<String>,
    val selectedEventOnlineOptionIndex: MutableState<String>,
    val selectedEventLiveOptionName: MutableState<String>,
    val strSelect: String,
    val selectedEventLiveOption: MutableState<Any?>,
    val showMSFTLoginRequireMessage: MutableState<Boolean>,
    val joinMSFTMeetingMessage: MutableState<Boolean>,
    val meetingResponseJson: MutableState<Any?>,
    val eventLink: MutableState<String>,
    val meetingLinkModel: MutableState<Any?>,
    val calendarViewModel: CalenderViewModel
) {
    /**
     * An extension on ColumnScope, so it must run inside a column-scoped content lambda such as a
     * dropdown menu's content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // EventOnlineOptionAction runs during composition, once per item on every recomposition,
        // and its result is used as onClick. The current item is passed as option, so each row's
        // handler is bound to its own entry.
        events.forEach { item ->
            DropdownMenuItem(
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp),
                text = { EventItemOnline(item, colorModel) },
                onClick = EventOnlineOptionAction(
                    fetchingMSFTLink = fetchingMSFTLink,
                    expandedEventOnlineOption = expandedEventOnlineOption,
                    selectedEventOnlineOption = selectedEventOnlineOption,
                    option = item,
                    selectedEventOnlineOptionIndex = selectedEventOnlineOptionIndex,
                    selectedEventLiveOptionName = selectedEventLiveOptionName,
                    strSelect = strSelect,
                    selectedEventLiveOption = selectedEventLiveOption,
                    showMSFTLoginRequireMessage = showMSFTLoginRequireMessage,
                    joinMSFTMeetingMessage = joinMSFTMeetingMessage,
                    meetingResponseJson = meetingResponseJson,
                    eventLink = eventLink,
                    meetingLinkModel = meetingLinkModel,
                    viewModel = calendarViewModel,
                )
            )
        }
    }
}
