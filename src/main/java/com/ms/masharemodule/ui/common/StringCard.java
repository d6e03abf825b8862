/*
 * Composable card with a white background whose body is a CircularLoadingIndicator built from
 * text. The card sets only its color and content and hands the string inward.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.material.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringCard implements Function2 {
    public final String text;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipped when the changed flags show unchanged input and the composer allows skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The text reaches only the inner CircularLoadingIndicator; the card draws no text of
            // its own.
            ComposeJava.MaterialCard(null, null, ComposeJava.colorWhite(), 0L, null, 0.0f, (Function2) ComposableLambdaKt.rememberComposableLambda(-2043455443, true, new CircularLoadingIndicator(this.text), composer, 54), composer, 1573248, 59);
        }
        return Unit.INSTANCE;
    }

    public StringCard(String text) {
        this.text = text;
    }
}
