/*
 * Renders one tab's label text for the tab row, in the selected or the default colour depending on
 * whether the shared selected-index state equals this tab's index. Because the state is read
 * during composition, the label recomposes whenever the selection changes, without the caller
 * passing a new index.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.ms.engage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScheduleTabTextContent implements Function2 {
    public final ScheduleTabModel tab;
    public final MutableState selectedIndexState;
    public final int index;

    public ScheduleTabTextContent(ScheduleTabModel tab, MutableState selectedIndexState, int index) {
        this.tab = tab;
        this.selectedIndexState = selectedIndexState;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Reuses the previous output when the changed flags show no new input and the composer may
        // skip.
        if ((((Number) changedArg).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String label = this.tab.getLabel();
            long textColor;
            // The state holds a boxed number, so it is read through Number. Each branch's
            // colorResource call sits in its own keyed group.
            if (((Number) this.selectedIndexState.getValue()).intValue() == this.index) {
                composer.startReplaceGroup(-1651195806);
                textColor = ColorResources_androidKt.colorResource(R.color.selected_tab_text_color, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1651075805);
                textColor = ColorResources_androidKt.colorResource(R.color.default_tab_text_color, composer, 0);
                composer.endReplaceGroup();
            }
            // No text-layout callback is passed here, so this label does no width reporting.
            ComposeJava.MaterialText(label, null, textColor, ShowNewScheduleKt.tabFontSize, null, null, null, TextUnitKt.getSp(0), null, null, 0L, 0, false, 0, 0, null, null, composer, 12585984, 0, 130930);
        }
        return Unit.INSTANCE;
    }
}
