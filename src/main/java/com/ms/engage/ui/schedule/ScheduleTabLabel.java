/*
 * Renders the text of one schedule tab: the tab's label, at the shared tab font size with zero
 * letter spacing, in the selected colour when index equals selectedIndex. It also attaches a
 * remembered text-layout callback, a TabWidthCallback that receives the shared items list,
 * selectedIndex and density.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.TextUnitKt;

import com.ms.engage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScheduleTabLabel implements Function2 {
    public final ScheduleTabModel tab;
    public final int index;
    public final int selectedIndex;
    public final Density density;
    /**
     * This snapshot list is shared with the enclosing tabs, and only the layout callback uses it
     * here.
     */
    public final SnapshotStateList items;

    public ScheduleTabLabel(ScheduleTabModel tab, int index, int selectedIndex, Density density, SnapshotStateList items) {
        this.tab = tab;
        this.index = index;
        this.selectedIndex = selectedIndex;
        this.density = density;
        this.items = items;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Skips the body and keeps the previous output when the changed flags report no change and
        // skipping is allowed.
        if ((((Number) changedArg).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String label = this.tab.getLabel();
            int index = this.index;
            int selectedIndex = this.selectedIndex;
            long textColor;
            // Each colour branch opens its own keyed group, so switching between selected and
            // unselected replaces the colour lookup instead of reusing the other branch's slot.
            if (index == selectedIndex) {
                composer.startReplaceGroup(238609166);
                textColor = ColorResources_androidKt.colorResource(R.color.selected_tab_text_color, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(238721231);
                textColor = ColorResources_androidKt.colorResource(R.color.default_tab_text_color, composer, 0);
                composer.endReplaceGroup();
            }
            long fontSize = ShowNewScheduleKt.tabFontSize;
            long letterSpacing = TextUnitKt.getSp(0);
            composer.startReplaceGroup(-1931955486);
            // The callback is rebuilt only when selectedIndex or density changes, or when nothing
            // is remembered yet. A new items list on its own does not rebuild it.
            boolean changed = composer.changed(selectedIndex) | composer.changed(this.density);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new TabWidthCallback(this.items, this.selectedIndex, this.density, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 onTextLayout = (Function1) rememberedValue;
            composer.endReplaceGroup();
            ComposeJava.MaterialText(label, null, textColor, fontSize, null, null, null, letterSpacing, null, null, 0L, 0, false, 0, 0, onTextLayout, null, composer, 12585984, 0, 98162);
        }
        return Unit.INSTANCE;
    }
}
