/*
 * Draws the stored text as a Text at 22sp, in the color looked up from
 * AssistantResources.color.textColor. The group is skipped when the changed flags mark no change
 * and the composer is skipping.
 */
package com.ms.assistantcore.util;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.ms.assistantcore.AssistantResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Shows the given text at 22sp in the text color. */
public final class TextLabelContent implements Function2<Composer, Integer, Unit> {
    public final String text;

    public TextLabelContent(String textOfLabel) {
        text = textOfLabel;
    }

    @Override
    public Unit invoke(Composer it, Integer integer) {

        if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
            it.skipToGroupEnd();
        } else {
            // The color id is resolved again on each run that is not skipped; the object stores
            // only the text.
            long j = ColorResources_androidKt.colorResource(AssistantResources.color.textColor, it, 0);
            long sp = TextUnitKt.getSp(22);
            TextKt.Text__4IGK_g(text, null, j, sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, it, 0x00000c00, 0, 0x0001fff2);
        }
        return Unit.INSTANCE;
    }
}
