package com.ms.engage.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.Constants

/**
 * One icon-font glyph (an R.string.fa_* text) in the icon font of the given style.
 */
@Composable
fun FontAwesomeText(
    modifier: Modifier = Modifier,
    icon: Int,
    fontSize: TextUnit,
    color: Color,
    style: Int = ConfigurationCache.fontAwesomeIconStyle
) {
    Text(
        text = stringResource(icon),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = getFontType(style)
    )
}

/** The icon font of a style: light, solid, or regular for any other value. */
fun getFontType(style: Int): FontFamily = when (style) {
    Constants.FA_ICON_STYLE_LIGHT_INT -> FontFamily(Font(R.font.fa_light_300))
    Constants.FA_ICON_STYLE_SOLID_INT -> FontFamily(Font(R.font.fa_solid_900))
    else -> FontFamily(Font(R.font.fa_regular_400))
}

/** The icon font styles, with the style numbers the server and [getFontType] use. */
enum class FontAwesomeType(val style: Int) {
    LIGHT(Constants.FA_ICON_STYLE_LIGHT_INT),
    REGULAR(Constants.FA_ICON_STYLE_REGULAR_INT),
    SOLID(Constants.FA_ICON_STYLE_SOLID_INT)
}
