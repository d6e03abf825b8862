/*
 * Builds the body of an RSVP dialog: a header in the theme colour with the title, an optional
 * attendee tag input, a radio group of answers, an optional note field, and cancel and submit
 * buttons. The caller owns the chosen answer and the note text, receiving changes through
 * onOptionChange and onTextChange. The only state kept here is whether submit is enabled. For the
 * on-behalf-of popup, the tag input's callback drives that flag; otherwise it is set true during
 * composition.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.engage.ui.schedule.TextRowContent
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

@Composable
fun RsvpPopupContent(
    viewModel: CalenderViewModel,
    eventDetails: MSEventDetails?,
    source: String?,
    title: String,
    rsvpMode: String?,
    option1: String?,
    option2: String?,
    option3: String?,
    selectedOption: String,
    onOptionChange: (String) -> Unit,
    resultText: String,
    onTextChange: (String) -> Unit,
    placeHolderText: String,
    onDismiss: () -> Unit,
    onSubmit: (String, String) -> Unit,
    cancelTitle: String,
    doneTitle: String
) {

    // Starts false, so in on-behalf-of mode submit stays disabled until the tag input reports
    // true; remember keeps the value across recompositions.
    var isRSVPEnabled by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.padding(0.dp)
    ) {
        // Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(viewModel.colorUtil!!.themeColor.toComposeColor())
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // align(Alignment.Center) overrides the Box's TopStart content alignment, so the title
            // sits centred in the header bar.
            Text(text = title, modifier = Modifier.align(Alignment.Center), color = Color.White)
        }

        // Without an on-behalf-of RSVP the submit button is enabled right away
        if (!(eventDetails?.is_rsvp_on_behalf_of_enabled == true || source == "showRSVPOnBehalfOfButtonPopup")) {
            isRSVPEnabled =true
        } else{
            // In on-behalf-of mode with null eventDetails, no tag input is shown, so the flag
            // keeps its current value (false at first) and submit stays disabled.
            if (eventDetails != null) {
                // The event id goes in as a string, and in this mode the Boolean callback is what
                // turns submit on or off.
                AutoCompleteTagInput(eventDetails.id.toString(),viewModel){
                    isRSVPEnabled = it
                }
            }
        }

        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // rsvpMode "M" offers all three answers; any other value, null included, drops
            // option2, giving [option1, option3]. Entries may themselves be null.
            val optionsList = if(rsvpMode == "M"){
                listOf(
                    option1,
                    option2,
                    option3
                )
            }else{
                listOf(
                    option1,
                    option3
                )
            }
            // Picks are forwarded to the caller, and the group highlights whatever selectedOption
            // the caller passes back.
            RadioButtonGroup(
                options = optionsList,
                selectedOption = selectedOption,
                onOptionSelected = { onOptionChange(it) },
                colorUtil = viewModel.colorUtil
            )

            // Only the popup source hides the note. With is_rsvp_on_behalf_of_enabled true and
            // another source, both the tag input and the note field appear.
            if (source != "showRSVPOnBehalfOfButtonPopup") {
                // The focused border falls back to red when colorUtil or its theme colour is null.
                OutlinedTextField(
                    value = resultText,
                    onValueChange = onTextChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(placeHolderText) },
                    maxLines = 2,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = viewModel.colorUtil?.themeColor?.toComposeColor()
                            ?: Color.Red,
                        unfocusedBorderColor = Color.Gray
                    )
                )
            }
            // Buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = onDismiss) {
                    // The value returned by TextRowContent is called with this button's RowScope
                    // as its argument.
                    TextRowContent(cancelTitle, 1)(this)
                }

                // Submit hands the caller the current selectedOption and resultText; when the note
                // field is hidden, resultText is whatever the caller last held.
                Button(
                    onClick = {
                        onSubmit(selectedOption, resultText)
                    },
                    enabled = isRSVPEnabled,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = viewModel.colorUtil?.themeColor?.toComposeColor()
                            ?: Color.Red
                    )
                ) {
                    ButtonTextContent(doneTitle)
                }
            }
        }
    }
}
