/*
 * Renders the first calendar summary of a list as a centred column: its value in large 22sp text
 * tinted by its own colour string, over its single-line, ellipsized label in a fixed dark colour.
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
fun CalendarSummaryListContent(summaryList : List<CalendarSummary>) {
    val textModifier = Modifier.padding(horizontal = 5.dp)

    Column(horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp)) {
        Text(
            text = summaryList[0].value.toString(),
            modifier = textModifier,
            color = summaryList[0].color.trim().toString().getColorInt().toComposeColor(),
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = summaryList[0].label,
            modifier = textModifier,
            color = colorResource(R.color.black_dark),
            fontSize = roleFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textAlign = TextAlign.Center
        )

    }
}
