package com.ms.masharemodule.ui.calendar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Ref

/** Keeps the add event screen's current maximum width, in dp, for the parts laid out by it. */
fun showAddEventScreenEffect(widthRef: Ref.FloatRef, maxWidth: Dp) {
    widthRef.element = maxWidth.value
}

/** The grey hint of an empty text field of the event card's note dialog. */
@Composable
fun PlaceholderTextContent(text: String) {
    Text(text = text, color = Color.Gray)
}
