/*
 * Draws an event card as a column. At the top is a band filled with the theme color that shows the
 * title. For some event categories a gray italic subtitle band and an editable text field follow.
 * Below them come the date and a right-aligned pair of buttons. The text field writes each edit
 * into textState, and the filled button hands textState's current value to onTextChange, so typed
 * text reaches the caller only on that click.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * textFieldLabel is shown as placeholder text, not as a floating label, and onTextButtonClick is
 * handed to the text button unchanged.
 */
@Composable
fun EventCardContent(
    colorModel: ColorModel?,
    eventDetails: MSEventDetails?,
    rsvpHashModel: EventDetailsHashModel?,
    title: String,
    subtitle: String,
    textState: MutableState<String>,
    dateText: String,
    textFieldLabel: String,
    onTextButtonClick: () -> Unit,
    onTextChange: (String) -> Unit,
    buttonLabel: String,
    buttonText: String
) {
    // Needs a non-null colorModel with a non-null themeColor, or the !! throws
    // NullPointerException before anything is drawn.
    val themeColor = colorModel?.themeColor!!
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(themeColor.toComposeColor())
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(title, modifier = Modifier.align(Alignment.Center), color = Color.White)
        }
        // Since && binds before ||, this reads as (M with non-null details) or T or C or (U with
        // rsvp "O"). Category U with rsvp "A" hides the band, category T shows it whatever the
        // rsvp, and null details match no branch.
        if (eventDetails != null && eventDetails.event_category == "M" || eventDetails?.event_category == "T" || eventDetails?.event_category == "C" || eventDetails?.event_category == "U" && (rsvpHashModel?.rsvp
                ?: null) == "O"
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background("#DEDEDE".toComposeColor())
                    .padding(0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    subtitle,
                    modifier = Modifier.padding(10.dp),
                    color = Color.Gray,
                    fontStyle = FontStyle.Italic
                )
            }
        }

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {


            // Same condition as the subtitle band, so the text field and its spacer appear exactly
            // when the subtitle does.
            if (eventDetails != null && eventDetails.event_category == "M" || eventDetails?.event_category == "T" || eventDetails?.event_category == "C" || eventDetails?.event_category == "U" && (rsvpHashModel?.rsvp
                    ?: null) == "O"
            ) {
                TextField(
                    value = textState.value,
                    onValueChange = { textState.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White),
                    placeholder = { PlaceholderTextContent(textFieldLabel) }
                )
                Spacer(modifier = Modifier.height(5.dp))
            }

            Text(dateText, fontWeight = FontWeight.Bold, fontSize = 14.sp)

            // Arrangement.End pushes the text button and then the filled button to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(onClick = onTextButtonClick) {
                    TextButtonLabel(buttonLabel).run { Content() }
                }
                // Reads textState at click time, so onTextChange gets the latest edit, or the
                // state's existing value when the field is hidden.
                Button(
                    onClick = {
                        onTextChange(textState.value)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = themeColor.toComposeColor())
                ) {
                    SearchChipLabelText(buttonText)
                }
            }
        }
    }
}
