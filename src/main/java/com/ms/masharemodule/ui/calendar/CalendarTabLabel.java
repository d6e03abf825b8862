/*
 * Draws the text of one calendar tab: the model's label with zero letter spacing, coloured
 * selectedColor when this tab's index equals selectedIndex and unselectedColor otherwise. The
 * text's layout result goes to a TabWidthCallback built from the shared tabWidths list, the tab
 * index and the density. CalendarTabRow creates one instance per tab and passes its own variant
 * through. Variant 0 uses ShowAddEditEventScreenKt.tabFontSize as the font size and callback kind
 * 1; any other variant uses ShowCalendarUIKt.backgroundColorValue and kind 2.
 */
package com.ms.masharemodule.ui.calendar;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.TextUnitKt;

import com.ms.engage.ui.schedule.TabWidthCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CalendarTabLabel implements Function2 {
    // Selects which of the merged labels this instance renders
    public final int variant;
    public final CalendarTabModel model;
    public final int selectedIndex;
    public final int index;
    public final long selectedColor;
    public final long unselectedColor;
    public final Density density;
    /**
     * The same list instance comes from CalendarTabRow for every tab, so all labels' callbacks
     * share it.
     */
    public final SnapshotStateList tabWidths;

    public CalendarTabLabel(CalendarTabModel calendarTabModel, int i, int i2, long j, long j2, Density density, SnapshotStateList snapshotStateList, int i3) {
        this.variant = i3;
        this.model = calendarTabModel;
        this.selectedIndex = i;
        this.index = i2;
        this.selectedColor = j;
        this.unselectedColor = j2;
        this.density = density;
        this.tabWidths = snapshotStateList;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    String label = this.model.getLabel();
                    int i = this.selectedIndex;
                    int i2 = this.index;
                    // Example: with selectedIndex 2, the label at index 2 gets selectedColor and
                    // the label at index 0 gets unselectedColor.
                    long color = i == i2 ? this.selectedColor : this.unselectedColor;
                    long fontSize = ShowAddEditEventScreenKt.tabFontSize;
                    long letterSpacing = TextUnitKt.getSp(0);
                    composer.startReplaceGroup(-1472454225);
                    // The two checks are joined with | rather than ||, so both changed calls
                    // always run and the composer reads its slots in the same order each time. The
                    // callback is rebuilt on first composition or when the index or density
                    // changes. tabWidths is not a key, so the cached callback keeps the list it
                    // was built with.
                    boolean changed = composer.changed(i2) | composer.changed(this.density);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new TabWidthCallback(this.tabWidths, i2, this.density, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function1 onTextLayout = (Function1) rememberedValue;
                    composer.endReplaceGroup();
                    // The remembered callback goes in the onTextLayout position, so every layout
                    // of this label passes through it.
                    ComposeJava.MaterialText(label, null, color, fontSize, null, null, null, letterSpacing, null, null, 0L, 0, false, 0, 0, onTextLayout, null, composer, 12585984, 0, 98162);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    String label2 = this.model.getLabel();
                    int i3 = this.selectedIndex;
                    int i4 = this.index;
                    long color2 = i3 == i4 ? this.selectedColor : this.unselectedColor;
                    // Any non-zero variant lands here. It differs from variant 0 only in the size
                    // constant, the group key and callback kind 2.
                    long fontSize2 = ShowCalendarUIKt.backgroundColorValue;
                    long letterSpacing2 = TextUnitKt.getSp(0);
                    composer2.startReplaceGroup(-321546760);
                    boolean changed2 = composer2.changed(i4) | composer2.changed(this.density);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new TabWidthCallback(this.tabWidths, i4, this.density, 2);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function1 onTextLayout2 = (Function1) rememberedValue2;
                    composer2.endReplaceGroup();
                    ComposeJava.MaterialText(label2, null, color2, fontSize2, null, null, null, letterSpacing2, null, null, 0L, 0, false, 0, 0, onTextLayout2, null, composer2, 12585984, 0, 98162);
                }
                return Unit.INSTANCE;
        }
    }
}
