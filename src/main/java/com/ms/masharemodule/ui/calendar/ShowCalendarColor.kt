package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.common.toComposeColor

/** The event's calendar colour as a bar across the top of its card (none when it has no colour). */
@Composable
fun ShowCalendarColor(event: Event) {
    val color = event.color?.trim()
    if (!color.isNullOrEmpty()) {
        val composeColor = try {
            color.toComposeColor()
        } catch (e: NumberFormatException) {
            return
        }
        Box(modifier = Modifier.fillMaxWidth().height(4.dp).background(composeColor))
    }
}
