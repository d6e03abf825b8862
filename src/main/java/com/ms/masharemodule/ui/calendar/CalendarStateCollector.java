/*
 * Collects flow emissions by writing each value into a Compose MutableState, so composables that
 * read that state recompose with the latest value. The variant only decides the cast: 0 and 1
 * expect CalendarMonth, 2 expects CalendarYear, and anything else expects ImageLoadState. A value
 * of another type throws ClassCastException.
 */
package com.ms.masharemodule.ui.calendar;

import androidx.compose.runtime.MutableState;

import com.kizitonwose.calendar.core.CalendarMonth;
import com.kizitonwose.calendar.core.CalendarYear;
import com.skydoves.landscapist.ImageLoadState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CalendarStateCollector implements FlowCollector {
    // Selects which of the merged collectors this instance acts as
    public final int variant;
    public final MutableState state;

    public CalendarStateCollector(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // emit never suspends, so it returns Unit directly and does not use the continuation.
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                this.state.setValue((CalendarMonth) obj);
                return unit;
            case 1:
                this.state.setValue((CalendarMonth) obj);
                return unit;
            case 2:
                this.state.setValue((CalendarYear) obj);
                return unit;
            default:
                this.state.setValue((ImageLoadState) obj);
                return unit;
        }
    }
}
