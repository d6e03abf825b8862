/*
 * Handles a click on a plain string option: it passes value to onSelect, then hands expandedState
 * with false to the string selector's accessor, so the choice is reported before the expanded
 * state is cleared.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectStringClick implements Function0 {
    public final Function1 onSelect;
    public final String value;
    public final MutableState expandedState;

    @Override
    public final Object invoke() {
        this.onSelect.invoke(this.value);
        BottomSheetDropdownSelectorKt._access$BottomSheetDropdownSelector$lambda$2(this.expandedState, false);
        return Unit.INSTANCE;
    }

    public SelectStringClick(Function1 onSelect, String value, MutableState expandedState) {
        this.onSelect = onSelect;
        this.value = value;
        this.expandedState = expandedState;
    }
}
