/*
 * Draws a 36 dp left-chevron icon described as Previous Week, coloured like the other header bar
 * icons or fully transparent. In the transparent form the icon is hidden but still occupies its 36
 * dp in the layout.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ChevronLeftKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.ms.engage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreviousWeekIcon implements Function2 {
    public final boolean transparent;

    public PreviousWeekIcon(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        long iconColor;
        Composer composer = (Composer) composerArg;
        // If the flags masked with 11 equal 2, no input has changed; when the composer may also
        // skip, the group is skipped and the previous icon stays.
        if ((((Number) changedArg).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier modifier = ComposeJava.size(Modifier.Companion, ComposeJava.dp(36));
            ImageVector chevronLeft = ChevronLeftKt.getChevronLeft(Icons.INSTANCE.getDefault());
            // Only one branch makes a composable call (colorResource). Wrapping both branches in
            // one keyed group keeps the composer's remembered slots in step whichever branch runs.
            composer.startReplaceGroup(644313583);
            if (this.transparent) {
                iconColor = ComposeJava.colorTransparent();
            } else {
                iconColor = ColorResources_androidKt.colorResource(R.color.header_bar_icon_txt_color, composer, 0);
            }
            composer.endReplaceGroup();
            ComposeJava.MaterialIcon(chevronLeft, "Previous Week", modifier, iconColor, composer, 432, 0);
        }
        return Unit.INSTANCE;
    }
}
