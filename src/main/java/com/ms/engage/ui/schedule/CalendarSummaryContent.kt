/*
 * Shows one calendar summary as a centred column: the numeric value in large text tinted by the
 * summary's own color, with its label below in a fixed dark color.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.masharemodule.model.CalendarSummary

@Composable
fun CalendarSummaryContent(summaries: List<CalendarSummary>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp, bottom = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reads only the second element (index 1) of summaries, so the list needs at least two
        // entries or this throws IndexOutOfBoundsException; the color string is trimmed before
        // getColorInt parses it.
        Text(
            text = summaries[1].value.toString(),
            modifier = Modifier.padding(horizontal = 5.dp),
            color = summaries[1].color.trim().toString().getColorInt().toComposeColor(),
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )

        // The label is held to one line and ends with an ellipsis when it is too long.
        Text(
            text = summaries[1].label,
            modifier = Modifier.padding(horizontal = 5.dp),
            color = colorResource(R.color.black_dark),
            fontSize = roleFontSize,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
