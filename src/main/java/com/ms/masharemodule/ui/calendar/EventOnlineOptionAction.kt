/*
 * Handles a tap on one online meeting option, where each instance is bound to a single
 * EventOnlineModel. While fetchingMSFTLink is true every call is a no-op. Otherwise the call
 * closes the menu, stores the option's label and source, and then branches on the source string.
 * The Teams and Zoom paths set the fetching flag and launch, in the view model's scope, a link
 * fetch that receives the same state holders.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.coroutines.launch

/**
 * Applies the chosen online meeting option. A custom event clears all meeting state;
 * Teams and Zoom options start fetching a meeting link, unless a fetch is already running.
 */
class EventOnlineOptionAction(
    val fetchingMSFTLink: MutableState<Boolean>,
    val expandedEventOnlineOption: MutableState<Boolean>,
    val selectedEventOnlineOption: MutableState<String>,
    val option: EventOnlineModel,
    val selectedEventOnlineOptionIndex: MutableState<String>,
    val selectedEventLiveOptionName: MutableState<String>,
    val strSelect: String,
    val selectedEventLiveOption: MutableState<Any?>,
    val showMSFTLoginRequireMessage: MutableState<Boolean>,
    val joinMSFTMeetingMessage: MutableState<Boolean>,
    val meetingResponseJson: MutableState<Any?>,
    val eventLink: MutableState<String>,
    val meetingLinkModel: MutableState<Any?>,
    val viewModel: CalenderViewModel
) : () -> Unit {
    override fun invoke() {
        // This guard means a tap during a running fetch does nothing at all, not even closing the
        // menu.
        if (!fetchingMSFTLink.value) {
            expandedEventOnlineOption.value = false
            selectedEventOnlineOption.value = option.label
            // This holds the option's source string, not a number. Any source other than the three
            // compared below only closes the menu and updates the label and source.
            selectedEventOnlineOptionIndex.value = option.source

            if (selectedEventOnlineOptionIndex.value == "custom_event") {
                // The live option name goes back to the caller-supplied placeholder text.
                selectedEventLiveOptionName.value = strSelect
                selectedEventLiveOption.value = null
                fetchingMSFTLink.value = false
                showMSFTLoginRequireMessage.value = false
                joinMSFTMeetingMessage.value = false
                meetingResponseJson.value = null
                eventLink.value = ""
                meetingLinkModel.value = null
            } else if (selectedEventOnlineOptionIndex.value == "microsoft_team_event" ||
                selectedEventOnlineOptionIndex.value == "zoom_event"
            ) {
                // The flag is set before launching, so a second tap that arrives before the
                // coroutine starts is already rejected by the guard above. Until something sets it
                // back to false, this handler stays inert.
                fetchingMSFTLink.value = true
                showMSFTLoginRequireMessage.value = false
                joinMSFTMeetingMessage.value = false
                eventLink.value = ""
                meetingLinkModel.value = null

                if (selectedEventOnlineOptionIndex.value == "microsoft_team_event") {
                    // viewModelScope ties the fetch to the view model's lifetime, so the fetch is
                    // cancelled if the view model is cleared.
                    viewModel.viewModelScope.launch {
                        microsoftTeamEventLink(
                            viewModel,
                            meetingLinkModel,
                            joinMSFTMeetingMessage,
                            fetchingMSFTLink,
                            showMSFTLoginRequireMessage,
                            eventLink,
                            meetingResponseJson
                        )
                    }
                } else if (selectedEventOnlineOptionIndex.value == "zoom_event") {
                    // Zoom gets the same seven arguments as the Teams call, in the same order.
                    viewModel.viewModelScope.launch {
                        zoomEventLink(
                            viewModel,
                            meetingLinkModel,
                            joinMSFTMeetingMessage,
                            fetchingMSFTLink,
                            showMSFTLoginRequireMessage,
                            eventLink,
                            meetingResponseJson
                        )
                    }
                }
            }
        }
    }
}
