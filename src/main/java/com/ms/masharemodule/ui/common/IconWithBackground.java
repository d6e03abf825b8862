/*
 * Composable content that draws an ImageVector as an icon, using the vector's own name as its
 * label. It can also fill a rectangular background behind the icon. The tint comes from the tint
 * field or, when that is null, from the current LocalContentColor. The background uses the color
 * model's feed-list color only when showBackground is true and is transparent otherwise.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.material3.ContentColorKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconWithBackground implements Function2 {
    public final ImageVector icon;
    public final Color tint;
    public final boolean showBackground;
    public final ColorModel colorModel;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Same changed-flag skip check as the other composable lambdas here: unchanged inputs plus
        // a skipping composer reuse the earlier output.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ImageVector imageVector = this.icon;
            // The vector's name doubles as the icon's content description, so an unnamed vector
            // gives the icon whatever name it carries.
            String name = imageVector.getName();
            Modifier.Companion companion = Modifier.Companion;
            // The LocalContentColor read sits inside its own replace group with a fixed key; the
            // start and end calls must stay paired around it.
            composer.startReplaceGroup(130827455);
            Color color = this.tint;
            // Fall back to the current content color when no tint is given
            long tintColor = color == null ? ComposeJava.colorValue(composer.consume(ContentColorKt.getLocalContentColor())) : ComposeJava.colorValue(color);
            composer.endReplaceGroup();
            // With showBackground false a background modifier is still applied, but in a
            // transparent color, so nothing shows behind the icon.
            long backgroundColor = this.showBackground ? ColorModelKt.toComposeColor(this.colorModel.getFeedListBGColor()) : ComposeJava.colorTransparent();
            Shape rectangleShape = RectangleShapeKt.getRectangleShape();
            // The rectangle shape gives the background square corners.
            Modifier modifier = ComposeJava.background(companion, backgroundColor, rectangleShape);
            ComposeJava.Icon(imageVector, name, modifier, tintColor, composer, 0, 0);
        }
        return Unit.INSTANCE;
    }

    public IconWithBackground(ImageVector icon, Color tint, boolean showBackground, ColorModel colorModel) {
        this.icon = icon;
        this.tint = tint;
        this.showBackground = showBackground;
        this.colorModel = colorModel;
    }
}
