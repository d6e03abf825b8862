/*
 * Handles a click on one entry of a dropdown menu. It reports the entry's index and item to
 * onItemSelected, then passes expandedState with false to the accessor of the menu chosen by
 * variant. Unlike the bottom-sheet handler it never casts item, so the object reaches the callback
 * unchanged.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DropdownItemClick implements Function0 {
    // 0: large dropdown menu, otherwise: time zone dropdown menu
    public final int variant;
    public final Function2 onItemSelected;
    public final int index;
    public final Object item;
    public final MutableState expandedState;

    public DropdownItemClick(Function2 onItemSelected, int index, Object item, MutableState expandedState, int variant) {
        this.variant = variant;
        this.onItemSelected = onItemSelected;
        this.index = index;
        this.item = item;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        Object item = this.item;
        MutableState expandedState = this.expandedState;
        int index = this.index;
        Function2 onItemSelected = this.onItemSelected;
        switch (variant) {
            case 0:
                // The item goes out as a plain Object, so the callback does its own casting; the
                // report comes before the expanded state is cleared.
                onItemSelected.invoke(Integer.valueOf(index), item);
                LargeDropdownMenuKt._access$LargeDropdownMenu$lambda$3(expandedState, false);
                return Unit.INSTANCE;
            // Every variant other than 0 is treated as the time zone menu.
            default:
                onItemSelected.invoke(Integer.valueOf(index), item);
                TimeZoneDropDownMenuKt._access$TimeZoneDropdownMenu$lambda$3(expandedState, false);
                return Unit.INSTANCE;
        }
    }
}
