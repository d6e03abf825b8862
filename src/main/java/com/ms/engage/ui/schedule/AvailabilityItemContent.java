/*
 * Restarts one of six availability-list composables for a single employee item when Compose asks
 * for it to be recomposed. The kind field picks which piece is redrawn, and item plus the saved
 * changed flags are replayed into that call. One class thus stands in for the restart lambdas of
 * the info message, user name, edited time, role, details and profile image.
 */
package com.ms.engage.ui.schedule;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ms.masharemodule.model.AvailabilityEmployeeItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AvailabilityItemContent implements Function2 {
    /**
     * Values 0 to 4 each select a specific composable. Any other value, including a negative one,
     * falls through to the profile image.
     */
    public final int kind;
    public final AvailabilityEmployeeItem item;
    /**
     * These are the changed flags recorded at the original call. Before the replay they are OR-ed
     * with 1 so the replayed call is forced to run, and then normalised by updateChangedFlags.
     */
    public final int flags;

    public AvailabilityItemContent(AvailabilityEmployeeItem item, int flags, int kind) {
        this.kind = kind;
        this.item = item;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        AvailabilityEmployeeItem item = this.item;
        int flags = this.flags;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // R8 class-init read of a field no source declares (the calls below initialise the class): int initFlag = ShowAvailabilityListKt.classInitFlag;
        switch (kind) {
            case 0: {
                ShowAvailabilityListKt.DisplayAvailabilityInfoMessage(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                ShowAvailabilityListKt.DisplayAvailabilityUserName(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                ShowAvailabilityListKt.DisplayAvailabilityEditedTime(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 3: {
                ShowAvailabilityListKt.DisplayAvailabilityRole(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                ShowAvailabilityListKt.ShowAvailabilityDetails(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            default: {
                ShowAvailabilityListKt.ShowAvailabilityProfileImage(item, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
