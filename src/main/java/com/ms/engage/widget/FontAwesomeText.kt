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
 * Callers name the glyph, size, colour and style parameters in several ways; each name is taken,
 * the first one given wins. The style may also be one of the icon font resources themselves.
 */
@Composable
fun FontAwesomeText(
    modifier: Modifier = Modifier,
    icon: Int? = null,
    fontSize: TextUnit? = null,
    color: Color? = null,
    style: Int? = null,
    id: Int? = null, text: Int? = null, resId: Int? = null, stringResourceId: Int? = null, resourceId: Int? = null,
    resID: Int? = null, rawValue: Int? = null, iconText: Int? = null, iconId: Int? = null, faIcon: Int? = null,
    fontAwesome: Int? = null, fontAwesomeSolidIcon: Int? = null, code: Int? = null, stringId: Int? = null,
    textId: Int? = null, iconRes: Int? = null, faIconId: Int? = null,
    size: TextUnit? = null, iconSize: TextUnit? = null, textSize: TextUnit? = null, fontSizeInSp: TextUnit? = null,
    Color: Color? = null, iconColor: Color? = null, tintColor: Color? = null, textColor: Color? = null,
    faColor: Color? = null,
    charStyle: Int? = null, fontStyle: Int? = null, fa_icon_style: Int? = null, iconStyle: Int? = null,
    fontWeight: Int? = null, fontAwesomeIconStyle: Int? = null, fancyIconStyle: Int? = null, fontFamily: Int? = null,
    fontIconStyle: Int? = null
) {
    val glyph = icon ?: id ?: text ?: resId ?: stringResourceId ?: resourceId ?: resID ?: rawValue ?: iconText
        ?: iconId ?: faIcon ?: fontAwesome ?: fontAwesomeSolidIcon ?: code ?: stringId ?: textId ?: iconRes ?: faIconId
        ?: 0
    val fontStyleNumber = style ?: charStyle ?: fontStyle ?: fa_icon_style ?: iconStyle ?: fontWeight
        ?: fontAwesomeIconStyle ?: fancyIconStyle ?: fontFamily ?: fontIconStyle ?: ConfigurationCache.fontAwesomeIconStyle
    Text(
        text = stringResource(glyph),
        modifier = modifier,
        color = color ?: Color ?: iconColor ?: tintColor ?: textColor ?: faColor
            ?: androidx.compose.ui.graphics.Color.Unspecified,
        fontSize = fontSize ?: size ?: iconSize ?: textSize ?: fontSizeInSp ?: TextUnit.Unspecified,
        fontFamily = when (fontStyleNumber) {
            R.font.fa_light_300, R.font.fa_solid_900, R.font.fa_regular_400 -> FontFamily(Font(fontStyleNumber))
            else -> getFontType(fontStyleNumber)
        }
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
