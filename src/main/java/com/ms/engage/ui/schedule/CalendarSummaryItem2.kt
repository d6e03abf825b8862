/*
 * Draws a calendar summary list item: a 10dp gap, then ShowCalendarSummaryActivity.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.CalendarSummary
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class CalendarSummaryItem2(private val summary: List<*>) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(modifier = Modifier.height(10.dp))
        // filterIsInstance drops every element that is not a CalendarSummary, so a list of other
        // types yields an empty list.
        ShowCalendarSummaryActivity(summary.filterIsInstance<CalendarSummary>())
    }
}
