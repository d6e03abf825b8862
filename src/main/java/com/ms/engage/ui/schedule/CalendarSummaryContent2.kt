/*
 * Shows one calendar summary as a large coloured number above a one-line label, both centered in a
 * full-width column. Only the first element of summaries is read, and any others are ignored. An
 * empty list makes summaries[0] throw, so callers must pass at least one entry.
 */
package com.ms.engage.ui.schedule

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
fun CalendarSummaryContent2(summaries: List<CalendarSummary>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp, bottom = 5.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The colour string is trimmed before it goes to getColorInt and toComposeColor. For
        // example, " #336699" becomes "#336699" first, so stray spaces don't reach the parser.
        Text(
            text = summaries[0].value.toString(),
            modifier = Modifier.padding(horizontal = 5.dp),
            color = summaries[0].color.trim().toString().getColorInt().toComposeColor(),
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )
        // The label is capped at one line and cut off with an ellipsis, so a long label can't push
        // the block taller. Its size comes from roleFontSize.
        Text(
            text = summaries[0].label,
            modifier = Modifier.padding(horizontal = 5.dp),
            color = colorResource(id = R.color.black_dark),
            fontSize = roleFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textAlign = TextAlign.Center
        )
    }
}
