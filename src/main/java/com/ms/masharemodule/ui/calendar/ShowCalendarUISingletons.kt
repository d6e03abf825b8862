package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The fixed item contents of the calendar screens' loading lists (CalendarLambdaDispatcher kinds
 * 18 and 19): one shimmer event row per placeholder item, while the list (1) or an event's
 * details (2) load.
 */
object ShowCalendarUISingletons {
    val `lambda-1`: @Composable LazyItemScope.(Int) -> Unit = { ShimmerPlaceholder() }

    val `lambda-2`: @Composable LazyItemScope.(Int) -> Unit = { ShimmerPlaceholder() }
}
