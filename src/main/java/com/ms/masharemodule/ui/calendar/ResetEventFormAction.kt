/*
 * Returns the online-meeting part of an event form to its custom-link default in one call. It
 * clears focus, selects the custom option by its display string and its "custom_event" key, and
 * puts back the select placeholder. It also drops any fetched meeting response, link text and link
 * model, and turns off the fetching flag and both message flags.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.ms.masharemodule.model.MeetingResponseJson

/** Clears focus and resets the online meeting selection and link state to the custom option. */
class ResetEventFormAction(
    private val focusManager: FocusManager,
    private val selectedEventOnlineOption: MutableState<String>,
    private val strMeetingTypeCustom: String,
    private val selectedEventOnlineOptionIndex: MutableState<String>,
    private val selectedEventLiveOptionName: MutableState<String>,
    private val strSelect: String,
    private val selectedEventLiveOption: MutableState<String?>,
    private val fetchingMSFTLink: MutableState<Boolean>,
    private val showMSFTLoginRequireMessage: MutableState<Boolean>,
    private val joinMSFTMeetingMessage: MutableState<Boolean>,
    private val meetingResponseJson: MutableState<MeetingResponseJson?>,
    private val eventLink: MutableState<String>,
    private val meetingLinkModel: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        selectedEventOnlineOption.value = strMeetingTypeCustom
        // This index state holds a string key rather than a number.
        selectedEventOnlineOptionIndex.value = "custom_event"
        selectedEventLiveOptionName.value = strSelect
        // Null means no live option is chosen, while the name shows the placeholder.
        selectedEventLiveOption.value = null
        fetchingMSFTLink.value = false
        showMSFTLoginRequireMessage.value = false
        joinMSFTMeetingMessage.value = false
        // Cleared together with eventLink and meetingLinkModel so no earlier meeting data remains
        // next to the empty link.
        meetingResponseJson.value = null
        eventLink.value = ""
        meetingLinkModel.value = null
    }
}
