/*
 * Adds 10dp of space, then passes the whole summary list to ShowCalendarSummaryActivity to draw
 * inside one lazy list item.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.CalendarSummary
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.CalendarSummaryItem(items: List<CalendarSummary>) {
    Spacer(modifier = Modifier.height(10.dp))
    ShowCalendarSummaryActivity(items)
}
