package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.model.MeetingResponseJson
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// The meeting link of an online event of the add event form, asked of the server when Teams or
// Zoom is picked (EventOnlineOptionAction).

/** Gets a Microsoft Teams meeting link for the event. */
suspend fun microsoftTeamEventLink(
    viewModel: CalenderViewModel,
    meetingLinkModel: MutableState<Any?>,
    joinMSFTMeetingMessage: MutableState<Boolean>,
    fetchingMSFTLink: MutableState<Boolean>,
    showMSFTLoginRequireMessage: MutableState<Boolean>,
    eventLink: MutableState<String>,
    meetingResponseJson: MutableState<Any?>
) = fetchEventMeetingLink(
    "microsoft", viewModel, meetingLinkModel, joinMSFTMeetingMessage, fetchingMSFTLink,
    showMSFTLoginRequireMessage, eventLink, meetingResponseJson
)

/** Gets a Zoom meeting link for the event. */
suspend fun zoomEventLink(
    viewModel: CalenderViewModel,
    meetingLinkModel: MutableState<Any?>,
    joinMSFTMeetingMessage: MutableState<Boolean>,
    fetchingMSFTLink: MutableState<Boolean>,
    showMSFTLoginRequireMessage: MutableState<Boolean>,
    eventLink: MutableState<String>,
    meetingResponseJson: MutableState<Any?>
) = fetchEventMeetingLink(
    "zoom", viewModel, meetingLinkModel, joinMSFTMeetingMessage, fetchingMSFTLink,
    showMSFTLoginRequireMessage, eventLink, meetingResponseJson
)

/**
 * A link received fills the event link, the meeting model and its JSON (sent with the event) and
 * shows the join message; no link (the user's account isn't connected, or the request failed)
 * shows the sign-in message instead. The fetching flag ends either way.
 */
private suspend fun fetchEventMeetingLink(
    provider: String,
    viewModel: CalenderViewModel,
    meetingLinkModel: MutableState<Any?>,
    joinMSFTMeetingMessage: MutableState<Boolean>,
    fetchingMSFTLink: MutableState<Boolean>,
    showMSFTLoginRequireMessage: MutableState<Boolean>,
    eventLink: MutableState<String>,
    meetingResponseJson: MutableState<Any?>
) {
    val meeting = viewModel.repo?.getMeetingLinkResponse(provider)?.ms_response
    val link = meeting?.value
    if (link.isNullOrEmpty()) {
        showMSFTLoginRequireMessage.value = true
        joinMSFTMeetingMessage.value = false
    } else {
        meetingLinkModel.value = meeting
        meetingResponseJson.value = Json.encodeToString<MeetingResponseJson>(meeting)
        eventLink.value = link
        joinMSFTMeetingMessage.value = true
        showMSFTLoginRequireMessage.value = false
    }
    fetchingMSFTLink.value = false
}
