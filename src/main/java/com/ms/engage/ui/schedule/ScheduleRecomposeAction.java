package com.ms.engage.ui.schedule;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ms.engage.ui.uac.composeui.ApprovalsCommonUIKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes a composable with its captured argument; kind 0 selects the
 * last-updated-time item, any other kind the rating.
 */
public final class ScheduleRecomposeAction implements Function2 {
    public final int value;
    public final int flags;
    public final int kind;

    public ScheduleRecomposeAction(int value, int flags, int kind) {
        this.kind = kind;
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int value = this.value;
        int flags = this.flags;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0: {
                // R8 class-init read of a field no source declares (the calls below initialise the class): int initFlag = ShowMyScheduleListKt.classInitFlag;
                // OR-ing 1 sets the force-recompose bit so the restarted call is not skipped;
                // updateChangedFlags adjusts the saved flags for reuse.
                ShowMyScheduleListKt.ShowLastUpdatedTimeItem(value, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            default: {
                ApprovalsCommonUIKt.Rating(value, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
