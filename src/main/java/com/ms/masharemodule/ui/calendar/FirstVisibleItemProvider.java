/*
 * Returns a value computed from a scroll state each time it is invoked, by delegating to a helper
 * chosen by variant. Variant 0 treats the state as a LazyListState, 1 as a WeekCalendarState, and
 * anything else as a YearCalendarState. The result is whatever that helper returns; a state of the
 * wrong type throws ClassCastException.
 */
package com.ms.masharemodule.ui.calendar;

import androidx.compose.foundation.gestures.ScrollableState;
import androidx.compose.foundation.lazy.LazyListState;

import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState;
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState;

import kotlin.jvm.functions.Function0;

public final class FirstVisibleItemProvider implements Function0 {
    // Selects which of the merged providers this instance acts as
    public final int variant;
    public final ScrollableState scrollState;

    public FirstVisibleItemProvider(ScrollableState scrollableState, int i) {
        this.variant = i;
        this.scrollState = scrollableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Nothing is cached here, so every call runs the helper again on the same state object.
        switch (this.variant) {
            case 0:
                return ShowCalendarUIKt$ShowCalendarItemList$2.compute((LazyListState) this.scrollState);
            case 1:
                return UtilsKt$rememberFirstVisibleWeekAfterScroll$1$1.compute((WeekCalendarState) this.scrollState);
            default:
                return UtilsKt$rememberFirstVisibleYearAfterScroll$1$1.compute((YearCalendarState) this.scrollState);
        }
    }
}
