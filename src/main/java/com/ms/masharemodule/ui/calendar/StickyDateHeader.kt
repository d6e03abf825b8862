/*
 * Renders the sticky header of the calendar event list as one bold line built from a date, a time
 * and a time zone label, over the view model's list background color. Date and time are read from
 * Ref.ObjectRef holders during composition, so the text shows whatever those holders contain at
 * that moment.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

import kotlin.jvm.internal.Ref

/**
 * Content of a sticky header in the calendar event list.
 */
class StickyDateHeader(
    private val selectedDate: Ref.ObjectRef<*>,
    private val selectedTime: Ref.ObjectRef<*>,
    private val timeZoneLabel: String,
    private val viewModel: CalenderViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Example: elements "A" and "B" with label "Z" give "A, B Z", and a null element prints as
        // "null". The background is applied before the padding, so the color also fills the padded
        // area. Both colorUtil reads are force-unwrapped.
        Text(
            text = "${selectedDate.element}, ${selectedTime.element} $timeZoneLabel",
            modifier = Modifier
                .background(toComposeColor(viewModel.colorUtil!!.feedListBGColor))
                .padding(start = 15.dp, end = 0.dp, top = 15.dp, bottom = 5.dp)
                .fillMaxWidth(),
            color = toComposeColor(viewModel.colorUtil!!.dark_gray),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
