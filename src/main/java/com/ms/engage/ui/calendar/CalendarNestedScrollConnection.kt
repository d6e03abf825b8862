package com.ms.engage.ui.calendar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.jvm.internal.Ref

/**
 * Scrolling the calendar's content: scrolling down hides the bottom bar, scrolling up shows it
 * again. scrollFlag tells whether the bar shows; scrollValue keeps the distance scrolled since the
 * last change, so a small jitter does not toggle it.
 */
class CalendarNestedScrollConnection(
    private val activity: CalendarActivity,
    private val scrollValue: Ref.LongRef,
    private val scrollFlag: Ref.BooleanRef
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y.toLong()
        // A change of direction starts the distance again.
        scrollValue.element = if ((scrollValue.element < 0) == (delta < 0)) scrollValue.element + delta else delta
        if (scrollValue.element <= -THRESHOLD && scrollFlag.element) {
            scrollFlag.element = false
            scrollValue.element = 0
            activity.hideBottomNavi()
        } else if (scrollValue.element >= THRESHOLD && !scrollFlag.element) {
            scrollFlag.element = true
            scrollValue.element = 0
            activity.showBottomNav()
        }
        return Offset.Zero
    }

    companion object {
        private const val THRESHOLD = 24L
    }
}
