/*
 * Supplies the row content of CalendarActionButton's second button. Each call first decides
 * whether the scope changed, then either skips drawing or draws the stored label through
 * ButtonTextContent.
 */
package com.ms.masharemodule.ui.calendar;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Row content of CalendarActionButton's second button: the label through ButtonTextContent.
 */
public final class ButtonTextContent2 implements Function3 {
    public final String text;

    public ButtonTextContent2(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // If the caller sent no change bits for the scope, the composer is asked: 4 means the
        // scope changed and 2 means it is the same.
        if ((changed & 6) == 0) {
            changed |= composer.changed(scope) ? 4 : 2;
        }
        if ((changed & 19) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Only the scope's change bits (mask 14) are passed on with the label.
            ButtonTextContentKt.ButtonTextContent((RowScope) scope, this.text, composer, changed & 14);
        }
        return Unit.INSTANCE;
    }
}
