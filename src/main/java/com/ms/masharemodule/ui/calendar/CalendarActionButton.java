/*
 * Renders a Material text button whose label is the stored text and whose click runs the stored
 * callback, as a composable body that takes a Composer and an integer of changed flags. variant 0
 * builds the label with TextRowContent and wraps onClick in DismissAction kind 2; any other value
 * uses ButtonTextContent2 and DismissAction kind 3. The wrapped click handler is cached in the
 * composition, so recompositions reuse it until onClick changes.
 */
package com.ms.masharemodule.ui.calendar;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.ms.engage.ui.schedule.TextRowContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Instances go wherever a two-argument composable function is expected; invoke casts its first
 * argument to Composer and its second to Number, so any other argument types throw
 * ClassCastException.
 */
public final class CalendarActionButton implements Function2 {
    // Selects which of the merged buttons this instance renders
    public final int variant;
    /**
     * Checked with composer.changed on each composition; a different instance makes the code build
     * a new DismissAction.
     */
    public final Function0 onClick;
    public final String text;

    public CalendarActionButton(Function0 function0, String str, int i) {
        this.variant = i;
        this.onClick = function0;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips the whole body when the changed flags report nothing new and the composer
                // allows skipping, so the previously emitted button stays in place.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(56501920);
                    Function0 function0 = this.onClick;
                    boolean changed = composer.changed(function0);
                    Object rememberedValue = composer.rememberedValue();
                    // The wrapper is rebuilt on first composition, when the slot still holds the
                    // Empty sentinel, or when onClick changed; otherwise the remembered instance
                    // keeps its identity across recompositions.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new DismissAction(function0, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 clickAction = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(clickAction, null, false, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-2128161581, true, new TextRowContent(this.text, 1), composer, 54), composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            // Every variant other than 0 takes this branch, negative values included.
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    composer2.startReplaceGroup(56507392);
                    Function0 function02 = this.onClick;
                    boolean changed2 = composer2.changed(function02);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new DismissAction(function02, 3);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function0 clickAction2 = (Function0) rememberedValue2;
                    composer2.endReplaceGroup();
                    ButtonKt.TextButton(clickAction2, null, false, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(759079765, true, new ButtonTextContent2(this.text), composer2, 54), composer2, 805306368, 510);
                }
                return Unit.INSTANCE;
        }
    }
}
