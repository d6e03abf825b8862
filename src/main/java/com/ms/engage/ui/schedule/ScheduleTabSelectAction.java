package com.ms.engage.ui.schedule;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.ms.engage.Cache.ConfigurationCache;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click on a schedule tab of ScheduleTabsRow: selects the tab and keeps its source as the
 * "SELECTED_SCHEDULE_TAB" preference, as the tab rows of ShowNewScheduleKt.TabLayout do.
 */
public final class ScheduleTabSelectAction implements Function0 {
    public final MutableState selectedIndexState;
    public final int index;
    public final SharedPreferences preferences;

    public ScheduleTabSelectAction(MutableState selectedIndexState, int index, SharedPreferences preferences) {
        this.selectedIndexState = selectedIndexState;
        this.index = index;
        this.preferences = preferences;
    }

    @Override
    public final Object invoke() {
        this.selectedIndexState.setValue(this.index);
        this.preferences.edit().putString("SELECTED_SCHEDULE_TAB", ConfigurationCache.ScheduleTabsArraylist.get(this.index).getSource()).apply();
        return Unit.INSTANCE;
    }
}
