/*
 * Handles a click on one row of a bottom-sheet selector. When invoked, it reports the row's index
 * and item to onItemSelected, then hands expandedState with false to the accessor of the selector
 * that variant picks. The variant also decides which model type item is cast to. All three
 * branches take the same two steps in the same order, so the selection is always reported before
 * the expanded state is given false.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.runtime.MutableState;

import com.ms.masharemodule.model.CompanyResourceModel;
import com.ms.masharemodule.model.LocationGroupModel;
import com.ms.masharemodule.ui.utility.TimeZoneInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BottomSheetItemSelect implements Function0 {
    // 0: location group, 1: company resource, otherwise: time zone
    public final int variant;
    /**
     * Receives the row index boxed as an Integer and the item after it has been cast to the
     * variant's model type.
     */
    public final Function2 onItemSelected;
    public final int index;
    /**
     * Held as a plain Object; it must be an instance of the type the chosen variant casts to, or
     * invoke throws ClassCastException.
     */
    public final Object item;
    /**
     * Shared with the selector that built this handler; this class only ever passes it on together
     * with false.
     */
    public final MutableState expandedState;

    public BottomSheetItemSelect(Function2 onItemSelected, int index, Object item, MutableState expandedState, int variant) {
        this.variant = variant;
        this.onItemSelected = onItemSelected;
        this.index = index;
        this.item = item;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Function2 onItemSelected = this.onItemSelected;
                int index = this.index;
                // The cast runs before the callback, so an item of the wrong type fails before any
                // selection is reported.
                LocationGroupModel locationGroupModel = (LocationGroupModel) this.item;
                MutableState expandedState = this.expandedState;
                onItemSelected.invoke(Integer.valueOf(index), locationGroupModel);
                BottomSheetDropdownLocationGroupSelectorKt._access$BottomSheetDropdownLocationGroupSelector$lambda$2(expandedState, false);
                return Unit.INSTANCE;
            }
            case 1: {
                Function2 onItemSelected = this.onItemSelected;
                int index = this.index;
                CompanyResourceModel companyResourceModel = (CompanyResourceModel) this.item;
                MutableState expandedState = this.expandedState;
                onItemSelected.invoke(Integer.valueOf(index), companyResourceModel);
                BottomSheetDropdownResourceSelectorKt._access$BottomSheetDropdownResourceSelector$lambda$2(expandedState, false);
                return Unit.INSTANCE;
            }
            // Any variant other than 0 or 1, for example 2 or -1, lands here and expects a
            // TimeZoneInfo.
            default: {
                Function2 onItemSelected = this.onItemSelected;
                int index = this.index;
                TimeZoneInfo timeZoneInfo = (TimeZoneInfo) this.item;
                MutableState expandedState = this.expandedState;
                onItemSelected.invoke(Integer.valueOf(index), timeZoneInfo);
                BottomSheetDropdownTimeZoneSelectorKt._access$BottomSheetDropdownTimeZoneSelector$lambda$2(expandedState, false);
                return Unit.INSTANCE;
            }
        }
    }
}
