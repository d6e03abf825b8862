/*
 * Builds the three entries of the event type dropdown from three labels. Each entry renders its
 * label through TeamShiftSummaryLambda and runs an EventTypeOptionSelectAction when clicked. The
 * class owns none of the state: it only passes on the caller's MutableState holders, so a click
 * writes straight into them and Compose recomposes whatever reads them. Each label's list position
 * becomes the stored option index, so label order decides which entry takes the custom meeting
 * branch in the action.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.engage.ui.schedule.TeamShiftSummaryLambda
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Items of the event type dropdown menu.
 */
class EventTypeDropdownContent(
    val firstOptionLabel: String,
    val secondOptionLabel: String,
    val thirdOptionLabel: String,
    val expandedEventTypeOption: MutableState<Boolean>,
    val selectedEventTypeOption: MutableState<String>,
    val selectedEventTypeOptionIndex: MutableState<Int>,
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
    val colorUtil: ColorModel,
) {
    /**
     * Composable entry point that emits one DropdownMenuItem per label on every recomposition,
     * each with a fresh action object built from the current constructor values.
     */
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        // Position matters here: 0, 1 and 2 are passed as optionIndex, and only index 1
        // (secondOptionLabel) switches the online option to customEventMeetingType. Two equal
        // labels still get different indices.
        val options = listOf(
            firstOptionLabel,
            secondOptionLabel,
            thirdOptionLabel
        )

        // Each item fills the width with 10 dp side padding. Its content calls
        // TeamShiftSummaryLambda with 2, the label and colorUtil, then invokes the result directly
        // with the item's row scope receiver, the current composer and 0.
        options.forEachIndexed { index: Int, optionLabel: String ->
            DropdownMenuItem(
                onClick = EventTypeOptionSelectAction(
                    expandedEventTypeOption,
                    selectedEventTypeOption,
                    optionLabel,
                    selectedEventTypeOptionIndex,
                    index,
                    selectedEventLiveOptionName,
                    selectPrompt,
                    selectedEventLiveOption,
                    fetchingMSFTLink,
                    showMSFTLoginRequireMessage,
                    joinMSFTMeetingMessage,
                    meetingResponseJson,
                    eventLink,
                    meetingLinkModel,
                    selectedEventOnlineOption,
                    customEventMeetingType,
                    selectedEventOnlineOptionIndex
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp),
               content = { TeamShiftSummaryLambda(2, optionLabel, colorUtil)(this, currentComposer, 0) },

            )
        }
    }
}
