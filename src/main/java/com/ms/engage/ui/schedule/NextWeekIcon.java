/*
 * Draws a 36 dp right-chevron icon described as Next Week, in either the header bar icon colour or
 * fully transparent. Because the icon keeps its size when transparent, it still takes up its space
 * in the layout while being invisible.
 */
package com.ms.engage.ui.schedule;

import com.ms.masharemodule.ui.common.ComposeJava;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ChevronRightKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.ms.engage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NextWeekIcon implements Function2 {
    public final boolean transparent;

    public NextWeekIcon(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        long iconColor;
        Composer composer = (Composer) composerArg;
        // When the changed flags show nothing new (masked with 11 they equal 2) and the composer
        // allows skipping, the earlier output is reused and nothing is drawn again.
        if ((((Number) changedArg).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier modifier = ComposeJava.size(Modifier.Companion, ComposeJava.dp(36));
            ImageVector chevronRight = ChevronRightKt.getChevronRight(Icons.INSTANCE.getDefault());
            // The replace group brackets the colour choice because only the non-transparent branch
            // calls colorResource. The group keeps the composer's slot positions aligned when
            // transparent flips between true and false.
            composer.startReplaceGroup(644354189);
            if (this.transparent) {
                iconColor = ComposeJava.colorTransparent();
            } else {
                iconColor = ColorResources_androidKt.colorResource(R.color.header_bar_icon_txt_color, composer, 0);
            }
            composer.endReplaceGroup();
            ComposeJava.MaterialIcon(chevronRight, "Next Week", modifier, iconColor, composer, 432, 0);
        }
        return Unit.INSTANCE;
    }
}
