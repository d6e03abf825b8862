/*
 * Renders the RSVP note string as plain Material text with default styling. The string resource
 * from the generated Res table is resolved by CalendarUtils.getLocalizedString with the view model
 * and StringUtil, inside the same composition. The lookup therefore runs again on every
 * recomposition that is not skipped.
 */
package com.ms.masharemodule.ui.calendar;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;

import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel;
import com.ms.masharemodule.ui.utility.StringUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import masharemodule.shared.generated.resources.Res;
import masharemodule.shared.generated.resources.String0_commonMainKt;

public final class RsvpNoteLabel implements Function2 {
    /**
     * Used only as input to the localized-string lookup.
     */
    public final CalenderViewModel viewModel;

    public RsvpNoteLabel(CalenderViewModel calenderViewModel) {
        this.viewModel = calenderViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ComposeJava.MaterialText(CalendarUtils.INSTANCE.getLocalizedString(this.viewModel, StringUtil.INSTANCE, String0_commonMainKt.getStr_rsvp_note(Res.string.INSTANCE), composer, 384), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        }
        return Unit.INSTANCE;
    }
}
