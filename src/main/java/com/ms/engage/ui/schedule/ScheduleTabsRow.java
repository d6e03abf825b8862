/*
 * Builds the tabs of a tab row from the tab list, one per entry, with the selection driven by a
 * shared Compose state that holds the selected position. Clicking a tab runs a select action built
 * from that state, the tab's position and the shared preferences. Each tab's text is a remembered
 * composable that reads the same state to pick its colour.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import android.content.SharedPreferences;

import androidx.compose.material3.TabKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.ms.engage.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class ScheduleTabsRow implements Function2 {
    public final ArrayList tabs;
    public final MutableState selectedIndexState;
    public final SharedPreferences preferences;

    public ScheduleTabsRow(ArrayList tabs, MutableState selectedIndexState, SharedPreferences preferences) {
        this.tabs = tabs;
        this.selectedIndexState = selectedIndexState;
        this.preferences = preferences;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        if ((((Number) changedArg).intValue() & 11) != 2 || !composer.getSkipping()) {
            int i = 0;
            for (Object tab : this.tabs) {
                int next = i + 1;
                // Guards against the position wrapping past Integer.MAX_VALUE into a negative
                // index.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ScheduleTabModel model = (ScheduleTabModel) tab;
                MutableState mutableState = this.selectedIndexState;
                boolean isSelected = ((Number) mutableState.getValue()).intValue() == i;
                // The selected and unselected content colours come from the same resource, so the
                // tab itself shows no colour difference. The label's own colour is what marks the
                // selection.
                long selectedContentColor = ColorResources_androidKt.colorResource(R.color.header_bar_title_txt_color, composer, 0);
                long unselectedContentColor = ColorResources_androidKt.colorResource(R.color.header_bar_title_txt_color, composer, 0);
                // The select action is created anew on every pass rather than remembered.
                ComposeJava.Tab(isSelected, new ScheduleTabSelectAction(mutableState, i, this.preferences), null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(828333365, true, new ScheduleTabTextContent(model, mutableState, i), composer, 54), null, selectedContentColor, unselectedContentColor, null, composer, 24576, 300);
                i = next;
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
