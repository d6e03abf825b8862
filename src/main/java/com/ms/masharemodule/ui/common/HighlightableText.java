/*
 * Composable content that draws one string at a fixed 12 sp with 12 dp and 8 dp padding. It is
 * white when highlighted is true and uses the color model's dark text color otherwise.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HighlightableText implements Function2 {
    public final boolean highlighted;
    public final ColorModel colorModel;
    public final String text;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second argument carries Compose's changed flags; when the bits masked by 11 equal 2
        // and the composer allows skipping, the body is skipped and the earlier output is kept.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The size stays the same whether or not the text is highlighted; only the color
            // depends on the flag.
            long sp = TextUnitKt.getSp(12);
            boolean highlighted = this.highlighted;
            // Highlighted text is drawn in white, otherwise in the theme's dark text color
            long textColor = highlighted ? ComposeJava.colorWhite() : ColorModelKt.toComposeColor(this.colorModel.getBlack_dark());
            Modifier.Companion companion = Modifier.Companion;
            // Only the text, padding, color and size are set here; every other styling argument is
            // left null or at its default.
            ComposeJava.Text(this.text, ComposeJava.padding(companion, ComposeJava.dp(12), ComposeJava.dp(8)), textColor, sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056);
        }
        return Unit.INSTANCE;
    }

    public HighlightableText(boolean highlighted, ColorModel colorModel, String text) {
        this.highlighted = highlighted;
        this.colorModel = colorModel;
        this.text = text;
    }
}
