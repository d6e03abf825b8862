/*
 * Composable label for one time zone row. It shows the zone's name in the dark text color from the
 * color model, in bold when selectedIndex equals this row's index.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;

import com.ms.masharemodule.ui.utility.TimeZoneInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimeZoneItemText implements Function2 {
    public final ColorModel colorModel;
    public final TimeZoneInfo timeZone;
    public final int index;
    public final int selectedIndex;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The body is skipped when the changed flags report nothing new and the composer permits
        // skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The color and weight are worked out on each composition that is not skipped, from
            // fields fixed at construction, so a new selection needs a new instance.
            long textColor = ColorModelKt.toComposeColor(this.colorModel.getBlack_dark());
            // The selected item is shown in bold
            ComposeJava.Text(this.timeZone.getName(), null, textColor, 0L, null, this.selectedIndex == this.index ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131034);
        }
        return Unit.INSTANCE;
    }

    public TimeZoneItemText(ColorModel colorModel, TimeZoneInfo timeZone, int index, int selectedIndex) {
        this.colorModel = colorModel;
        this.timeZone = timeZone;
        this.index = index;
        this.selectedIndex = selectedIndex;
    }
}
