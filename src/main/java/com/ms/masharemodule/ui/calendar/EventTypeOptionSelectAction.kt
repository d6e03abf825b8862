/*
 * Stores one dropdown selection into shared MutableState holders and clears all state tied to the
 * previous choice. Each instance captures the label and index of one entry. When clicked, it
 * closes the menu, records the selection, resets the live option to the prompt, and clears the
 * link flags, response, link and link model.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState

/**
 * Click action of one entry in the event type dropdown: stores the chosen option
 * and resets the live/online meeting state.
 */
class EventTypeOptionSelectAction(
    val expandedEventTypeOption: MutableState<Boolean>,
    val selectedEventTypeOption: MutableState<String>,
    val optionLabel: String,
    val selectedEventTypeOptionIndex: MutableState<Int>,
    val optionIndex: Int,
    val selectedEventLiveOptionName: MutableState<String>,
    val selectPrompt: String,
    val selectedEventLiveOption: MutableState<Any?>,
    val fetchingMSFTLink: MutableState<Boolean>,
    val showMSFTLoginRequireMessage: MutableState<Boolean>,
    val joinMSFTMeetingMessage: MutableState<Boolean>,
    val meetingResponseJson: MutableState<Any?>,
    val eventLink: MutableState<String>,
    val meetingLinkModel: MutableState<Any?>,
    val selectedEventOnlineOption: MutableState<String>,
    val customEventMeetingType: String,
    val selectedEventOnlineOptionIndex: MutableState<String>,
) : Function0<Unit> {
    /**
     * The index check at the end reads the value written just before it, so it behaves the same as
     * testing optionIndex.
     */
    override fun invoke() {
        expandedEventTypeOption.value = false
        selectedEventTypeOption.value = optionLabel
        selectedEventTypeOptionIndex.value = optionIndex

        // Resets the live option display to selectPrompt with nothing selected, so a choice made
        // under another event type does not carry over.
        selectedEventLiveOptionName.value = selectPrompt
        selectedEventLiveOption.value = null

        // Example: choosing index 0 after a link was fetched leaves eventLink empty, sets
        // meetingLinkModel and meetingResponseJson to null, and turns off both message flags.
        fetchingMSFTLink.value = false
        showMSFTLoginRequireMessage.value = false
        joinMSFTMeetingMessage.value = false
        meetingResponseJson.value = null
        eventLink.value = ""
        meetingLinkModel.value = null

        // Only the second entry takes this branch. Indices 0 and 2 leave selectedEventOnlineOption
        // and selectedEventOnlineOptionIndex as they were.
        if (selectedEventTypeOptionIndex.value == 1) {
            selectedEventOnlineOption.value = customEventMeetingType
            selectedEventOnlineOptionIndex.value = "custom_event"
            selectedEventLiveOptionName.value = selectPrompt
            selectedEventLiveOption.value = null
        }
    }
}
