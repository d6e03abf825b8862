/*
 * Composable label for one location group in a selector list. It shows the group's name in the
 * color model's dark text color, in bold when this row's index equals selectedIndex.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;

import com.ms.masharemodule.model.LocationGroupModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LocationGroupItemText implements Function2 {
    public final ColorModel colorModel;
    public final LocationGroupModel locationGroup;
    public final int index;
    public final int selectedIndex;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skipped when the changed flags report nothing new and the composer allows skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            long textColor = ColorModelKt.toComposeColor(this.colorModel.getBlack_dark());
            LocationGroupModel locationGroupModel = this.locationGroup;
            String name = locationGroupModel.getName();
            // A group with no name is shown as an empty string rather than passing null on to
            // Text.
            if (name == null) {
                name = "";
            }
            // Bold needs an exact index match; a selectedIndex that matches no row's index leaves
            // every row at normal weight.
            int selectedIndex = this.selectedIndex;
            int index = this.index;
            // The selected item is shown in bold
            ComposeJava.Text(name, null, textColor, 0L, null, index == selectedIndex ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131034);
        }
        return Unit.INSTANCE;
    }

    public LocationGroupItemText(ColorModel colorModel, LocationGroupModel locationGroupModel, int index, int selectedIndex) {
        this.colorModel = colorModel;
        this.locationGroup = locationGroupModel;
        this.index = index;
        this.selectedIndex = selectedIndex;
    }
}
