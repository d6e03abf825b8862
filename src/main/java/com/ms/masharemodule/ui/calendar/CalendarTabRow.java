/*
 * Lays out the tabs of a calendar tab row by walking models in order and emitting one MaterialTab
 * per entry; a tab is selected when its position equals selectedIndex. Each tab's click runs a
 * cached TabClickAction that holds onSelect and the tab position. Each tab's content is a
 * CalendarTabLabel given the same colours, density and shared tabWidths list. Variant 0 builds
 * click actions of kind 1 and labels of variant 0; any other value builds kind 2 and labels of
 * variant 1. An empty models list emits no tabs.
 */
package com.ms.masharemodule.ui.calendar;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TabKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.unit.Density;

import com.ms.engage.ui.schedule.TabClickAction;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CalendarTabRow implements Function2 {
    // Selects which of the merged tab rows this instance renders
    public final int variant;
    /**
     * Iterated in order on every recomposition that is not skipped; an element that is not a
     * CalendarTabModel throws ClassCastException.
     */
    public final ArrayList models;
    public final int selectedIndex;
    /**
     * Checked with composer.changed for each tab, so a new onSelect instance rebuilds every tab's
     * click action.
     */
    public final Function1 onSelect;
    public final long selectedColor;
    public final long unselectedColor;
    public final Density density;
    public final SnapshotStateList tabWidths;

    public CalendarTabRow(ArrayList arrayList, int i, Function1 function1, long j, long j2, Density density, SnapshotStateList snapshotStateList, int i2) {
        this.variant = i2;
        this.models = arrayList;
        this.selectedIndex = i;
        this.onSelect = function1;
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
                    Iterator it2 = this.models.iterator();
                    // A position counter that starts at 0. It becomes the tab index passed to both
                    // the click action and the label.
                    int i = 0;
                    while (it2.hasNext()) {
                        Object next = it2.next();
                        int i2 = i + 1;
                        // The counter can turn negative only after it wraps past
                        // Integer.MAX_VALUE; in that case the loop throws an ArithmeticException
                        // instead of passing on a negative index.
                        if (i < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        CalendarTabModel calendarTabModel = (CalendarTabModel) next;
                        int i3 = this.selectedIndex;
                        // Example: with three models and selectedIndex 1, only the second tab gets
                        // true; a selectedIndex outside 0..2 leaves every tab unselected.
                        boolean z = i3 == i;
                        // Opened and closed inside the loop, so each tab gets its own remembered
                        // slot for its click action.
                        composer.startReplaceGroup(1271721746);
                        Function1 function1 = this.onSelect;
                        boolean changed = composer.changed(function1) | composer.changed(i);
                        Object rememberedValue = composer.rememberedValue();
                        if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                            rememberedValue = new TabClickAction(function1, i, 1);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 function0 = (Function0) rememberedValue;
                        composer.endReplaceGroup();
                        // The label receives both selectedIndex and the loop index so it can
                        // choose its own colour, and its content lambda is remembered through the
                        // composer under a fixed key.
                        ComposeJava.MaterialTab(z, function0, null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(585967478, true, new CalendarTabLabel(calendarTabModel, i3, i, this.selectedColor, this.unselectedColor, this.density, this.tabWidths, 0), composer, 54), null, null, 0L, 0L, composer, 24576, 492);
                        // Advanced only after the tab is emitted, so the next element gets the
                        // following index.
                        i = i2;
                    }
                }
                return Unit.INSTANCE;
            // Any non-zero variant takes this branch.
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    Iterator it3 = this.models.iterator();
                    int i4 = 0;
                    while (it3.hasNext()) {
                        Object next2 = it3.next();
                        int i5 = i4 + 1;
                        if (i4 < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        CalendarTabModel calendarTabModel2 = (CalendarTabModel) next2;
                        int i6 = this.selectedIndex;
                        boolean z2 = i6 == i4;
                        composer2.startReplaceGroup(1992739035);
                        Function1 function12 = this.onSelect;
                        boolean changed2 = composer2.changed(function12) | composer2.changed(i4);
                        Object rememberedValue2 = composer2.rememberedValue();
                        if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                            rememberedValue2 = new TabClickAction(function12, i4, 2);
                            composer2.updateRememberedValue(rememberedValue2);
                        }
                        Function0 function02 = (Function0) rememberedValue2;
                        composer2.endReplaceGroup();
                        ComposeJava.MaterialTab(z2, function02, null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(935250840, true, new CalendarTabLabel(calendarTabModel2, i6, i4, this.selectedColor, this.unselectedColor, this.density, this.tabWidths, 1), composer2, 54), null, null, 0L, 0L, composer2, 24576, 492);
                        i4 = i5;
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
