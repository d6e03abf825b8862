/*
 * Computes a value from a calendar scroll state and a float offset each time it is invoked, by
 * calling one of two helpers. Variant 0 casts the state to CalendarState and any other value casts
 * it to YearCalendarState. The offset is passed unchanged to whichever helper runs.
 */
package com.ms.masharemodule.ui.calendar;

import androidx.compose.foundation.gestures.ScrollableState;

import com.kizitonwose.calendar.compose.CalendarState;
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState;

import kotlin.jvm.functions.Function0;

public final class FirstVisibleMonthProvider implements Function0 {
    // Selects which of the merged providers this instance acts as
    public final int variant;
    /**
     * Fixed at construction and forwarded as-is on every call.
     */
    public final float offset;
    public final ScrollableState scrollState;

    public FirstVisibleMonthProvider(ScrollableState scrollableState, float f, int i) {
        this.variant = i;
        this.scrollState = scrollableState;
        this.offset = f;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return UtilsKt$rememberFirstMostVisibleMonth$1$1.compute((CalendarState) this.scrollState, this.offset);
            default:
                return UtilsKt$rememberFirstMostVisibleYear$1$1.compute((YearCalendarState) this.scrollState, this.offset);
        }
    }
}
