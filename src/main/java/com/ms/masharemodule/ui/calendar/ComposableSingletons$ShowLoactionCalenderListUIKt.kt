package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The fixed item contents of the location (holiday) list's loading state (CalendarLambdaDispatcher
 * kinds 23 and 24): a shimmer holiday row per placeholder item (1), or a single one (2).
 */
object `ComposableSingletons$ShowLoactionCalenderListUIKt` {
    val `lambda-1`: @Composable LazyItemScope.(Int) -> Unit = { ShimmerHolidayItem() }

    val `lambda-2`: @Composable LazyItemScope.() -> Unit = { ShimmerHolidayItem() }
}
