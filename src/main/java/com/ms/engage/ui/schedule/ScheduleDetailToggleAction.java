/*
 * A no-argument action that writes a fixed boolean into a shared Compose state, so one instance
 * can show something and another can hide it.
 */
package com.ms.engage.ui.schedule;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScheduleDetailToggleAction implements Function0 {
    public final int kind;
    public final MutableState state;

    public ScheduleDetailToggleAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 sets the state to true; any other kind sets it to false.
        switch (this.kind) {
            case 0: {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            default: {
                this.state.setValue(false);
                return Unit.INSTANCE;
            }
        }
    }
}
