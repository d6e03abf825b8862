/*
 * Draws the same text, colours, padding and type size as TrackerPlaceholderText. The only
 * difference is that the text is first computed into a local value.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R

// Text inside the tracker selector.
// Falls back to the select-a-tracker prompt when no tracker is picked yet.
@Composable
fun TrackerSelectionLabel(tracker: MutableState<String>, context: CreateAttendanceActivity) {
    // ifEmpty is inline, so the composable stringResource call runs only while nothing is
    // selected. Any extra argument that the prompt has no placeholder for is ignored by format.
    val text = tracker.value.ifEmpty { stringResource(R.string.str_select_a_tracker).format(context.getString(R.string.time_str).lowercase()) }
    // The colour is chosen from the raw state, not from text, so grey goes with the prompt and
    // dark with a picked tracker.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
        style = TextStyle(
            color = if (tracker.value.isEmpty()) colorResource(R.color.grey_about) else
                colorResource(R.color.black_dark),
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
        ),
    )
}
