/*
 * Composable selection marker for one row. When index equals selectedIndex it draws the filled
 * check icon, described as "Selected", in the color model's dark text color; otherwise it draws
 * nothing.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.material.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectedCheckIconC implements Function2 {
    public final int index;
    public final int selectedIndex;
    public final ColorModel colorModel;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The body is skipped if the changed flags show unchanged input and the composer allows
        // skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else if (this.index == this.selectedIndex) {
            // The check appears only on an exact index match, so a selectedIndex outside the list
            // shows no mark at all.
            ComposeJava.MaterialIcon(CheckKt.getCheck(Icons.INSTANCE.getDefault()), "Selected", null, ColorModelKt.toComposeColor(this.colorModel.getBlack_dark()), composer, 48, 4);
        }
        return Unit.INSTANCE;
    }

    public SelectedCheckIconC(int index, int selectedIndex, ColorModel colorModel) {
        this.index = index;
        this.selectedIndex = selectedIndex;
        this.colorModel = colorModel;
    }
}
