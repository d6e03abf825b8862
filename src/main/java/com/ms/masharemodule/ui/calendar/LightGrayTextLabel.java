/*
 * Renders the stored text in ComposeJava's light-gray colour with every other text setting left at
 * its default. It runs as a composable body that skips itself when nothing changed and the
 * composer allows skipping.
 */
package com.ms.masharemodule.ui.calendar;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LightGrayTextLabel implements Function2 {
    public final String text;

    public LightGrayTextLabel(String str) {
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When skipped, the previously emitted text stays on screen unchanged.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ComposeJava.MaterialText(this.text, null, ComposeJava.colorLightGray(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
        }
        return Unit.INSTANCE;
    }
}
