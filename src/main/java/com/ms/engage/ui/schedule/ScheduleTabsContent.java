/*
 * Emits one tab per entry in tabs and marks the entry whose position equals selectedIndex as
 * selected. Each tab gets a remembered click action that calls onTabSelected with its position.
 * Each tab also gets a remembered label composable that colours the text and carries the shared
 * items list and density to its layout callback.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TabKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.unit.Density;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScheduleTabsContent implements Function2 {
    public final ArrayList tabs;
    public final int selectedIndex;
    public final Function1 onTabSelected;
    public final Density density;
    public final SnapshotStateList items;

    public ScheduleTabsContent(ArrayList tabs, int selectedIndex, Function1 onTabSelected, Density density, SnapshotStateList items) {
        this.tabs = tabs;
        this.selectedIndex = selectedIndex;
        this.onTabSelected = onTabSelected;
        this.density = density;
        this.items = items;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The loop runs unless the changed flags report no change and the composer may skip, in
        // which case the whole group is skipped.
        if ((((Number) changedArg).intValue() & 11) != 2 || !composer.getSkipping()) {
            int i = 0;
            for (Object tab : this.tabs) {
                int next = i + 1;
                // i becomes negative only after passing Integer.MAX_VALUE, and this check throws
                // instead of handing out a negative position.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ScheduleTabModel model = (ScheduleTabModel) tab;
                int selected = this.selectedIndex;
                boolean isSelected = selected == i;
                composer.startReplaceGroup(-1035742974);
                Function1 onSelect = this.onTabSelected;
                // The click action is rebuilt only when onTabSelected or the position changes, so
                // a stable callback keeps the same action across recompositions.
                boolean changed = composer.changed(onSelect) | composer.changed(i);
                Object rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new TabClickAction(onSelect, i, 0);
                    composer.updateRememberedValue(rememberedValue);
                }
                Function0 onClick = (Function0) rememberedValue;
                composer.endReplaceGroup();
                // The label gets selected as its index and this position i as its selectedIndex.
                // It compares the two only for equality when colouring, and its layout callback
                // receives i.
                ComposeJava.MaterialTab(isSelected, onClick, null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(816893091, true, new ScheduleTabLabel(model, selected, i, this.density, this.items), composer, 54), null, null, 0L, 0L, composer, 24576, 492);
                i = next;
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
