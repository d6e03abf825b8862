/*
 * Composable label for one company resource in a selector list. It draws the resource's name in
 * the dark text color from the color model and makes it bold only for the row whose index equals
 * selectedIndex.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;

import com.ms.masharemodule.model.CompanyResourceModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResourceItemText implements Function2 {
    public final ColorModel colorModel;
    public final CompanyResourceModel resource;
    public final int index;
    public final int selectedIndex;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The body is skipped when the changed flags show no new input and the composer permits
        // skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            long textColor = ColorModelKt.toComposeColor(this.colorModel.getBlack_dark());
            CompanyResourceModel companyResourceModel = this.resource;
            String name = companyResourceModel.getName();
            // A missing resource name falls back to an empty string, so the row still renders,
            // just without text.
            if (name == null) {
                name = "";
            }
            String str = name;
            // Both indices are fixed at construction, so a change of selection only takes effect
            // through a new instance with the new selectedIndex.
            int selectedIndex = this.selectedIndex;
            int index = this.index;
            // The selected item is shown in bold
            ComposeJava.Text(str, null, textColor, 0L, null, index == selectedIndex ? FontWeight.Companion.getBold() : FontWeight.Companion.getNormal(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131034);
        }
        return Unit.INSTANCE;
    }

    public ResourceItemText(ColorModel colorModel, CompanyResourceModel companyResourceModel, int index, int selectedIndex) {
        this.colorModel = colorModel;
        this.resource = companyResourceModel;
        this.index = index;
        this.selectedIndex = selectedIndex;
    }
}
