/*
 * Draws one schedule row, left to right and vertically centred: an optional icon-font glyph, then
 * an optional label. The icon name is mapped to a glyph string through Utility lookups. The glyph
 * is drawn with the brands font when the name contains "fab", and with the regular font otherwise.
 * Its tint is the style string parsed as a color, or the theme color at 30% alpha when no style is
 * given. The label is read from a Ref.ObjectRef holder while composing, so a null element leaves
 * the text out.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import kotlin.jvm.internal.Ref
import kotlin.text.contains
import kotlin.text.isNullOrEmpty

@Composable
fun ScheduleIconRow(
    itemIcon: String?,
    iconStyle: String?,
    context: Context,
    text: Ref.ObjectRef<String?>
) {
    // IntrinsicSize.Max makes the row only as tall as its tallest child, whether that is the icon
    // or the label.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(
                start = 10.dp,
                top = 15.dp,
                end = 10.dp,
                bottom = 15.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (!itemIcon.isNullOrEmpty()) {
            val defaultIconColor = colorResource(id = R.color.theme_color).copy(alpha = 0.3f)
            val iconTint =
                if (!iconStyle.isNullOrEmpty())
                    iconStyle.trim().toString().getColorInt().toComposeColor()
                else
                    defaultIconColor

            val resolvedAsset =
                if (itemIcon.isNotEmpty()) {
                    // Icons without a style prefix fall back to the regular style
                    val resolvedIcon =
                        if (!itemIcon.contains(" "))
                            "far $itemIcon"
                        else
                            itemIcon
                    // A name like "far calendar" is split into ["far", "calendar"], and trailing
                    // empty pieces are dropped. The resulting icon class is then looked up as a
                    // string resource by name. The result is nullable, and no glyph is drawn when
                    // it is null.
                    Utility.getStringResourceByName(
                        context,
                        Utility.getIconClass(
                            resolvedIcon
                                .split(" ")
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray())
                    )
                } else itemIcon

            val iconFont1 =
                if (itemIcon.contains("fab"))
                    Font(R.font.fa_brands_400)
                else
                    Font(R.font.fa_regular_400)

            if (resolvedAsset != null) {
                // The fixed 16dp width gives every glyph the same horizontal slot, so labels start
                // at the same offset across rows.
                Text(
                    modifier = Modifier
                        .width(16.dp)
                        .circleLayout()
                        .padding(6.dp),
                    text = resolvedAsset,
                    color = iconTint,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(iconFont1),
                    textAlign = TextAlign.Center
                )
            }
        }
        // The holder is a plain mutable reference, so the !! below depends on this null check of
        // the element.
        if (text.element != null) {
            Text(
                text = text.element!!,
                modifier = Modifier.padding(start = 15.dp),
                color = colorResource(R.color.black_dark),
                fontSize = 16.sp,
                lineHeight = 16.sp
            )
        }
    }
}
