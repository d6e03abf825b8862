@file:JvmName("ComposeJava")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ms.masharemodule.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/*
 * The Compose library calls of the app's Java composable lambdas (ResourceItemText,
 * SelectedCheckIcon, IconWithBackground, HighlightableText, ...) in a form Java source can name.
 * The library's own JVM names of these functions carry a '-' (value-class name mangling:
 * TextKt.Text-4IGK_g, IconKt.Icon-ww6aTOc, Color.Companion.getWhite-0d7_KjU, Dp.constructor-impl),
 * which javac cannot call. Each takes the same arguments as the library's JVM form (value classes
 * as their raw Long/Int/Float, then the composer, changed and default masks) and hands them on.
 */

/** material3 Text(String, ...) with every parameter in the library's order and defaults. */
@Composable
@JvmName("Text")
fun TextFromJava(
    text: String,
    modifier: Modifier? = null,
    color: Long = Color.Unspecified.value.toLong(),
    fontSize: Long = TextUnit.Unspecified.packedValue,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: Long = TextUnit.Unspecified.packedValue,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: Long = TextUnit.Unspecified.packedValue,
    overflow: Int = TextOverflow.Clip.value,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle? = null,
) {
    androidx.compose.material3.Text(
        text, modifier ?: Modifier, Color(color.toULong()), fontSize = TextUnit(fontSize), fontStyle = fontStyle,
        fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = TextUnit(letterSpacing),
        textDecoration = textDecoration, textAlign = textAlign, lineHeight = TextUnit(lineHeight),
        overflow = TextOverflow(overflow), softWrap = softWrap, maxLines = maxLines, minLines = minLines,
        onTextLayout = onTextLayout, style = style ?: LocalTextStyle.current
    )
}

/** material (2) Text(String, ...) with every parameter in the library's order and defaults. */
@Composable
@JvmName("MaterialText")
fun MaterialTextFromJava(
    text: String,
    modifier: Modifier? = null,
    color: Long = Color.Unspecified.value.toLong(),
    fontSize: Long = TextUnit.Unspecified.packedValue,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: Long = TextUnit.Unspecified.packedValue,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: Long = TextUnit.Unspecified.packedValue,
    overflow: Int = TextOverflow.Clip.value,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle? = null,
) {
    androidx.compose.material.Text(
        text, modifier ?: Modifier, Color(color.toULong()), fontSize = TextUnit(fontSize), fontStyle = fontStyle,
        fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = TextUnit(letterSpacing),
        textDecoration = textDecoration, textAlign = textAlign, lineHeight = TextUnit(lineHeight),
        overflow = TextOverflow(overflow), softWrap = softWrap, maxLines = maxLines, minLines = minLines,
        onTextLayout = onTextLayout ?: {}, style = style ?: androidx.compose.material.LocalTextStyle.current
    )
}

/** material3 Icon(ImageVector, ...); the tint defaults to the current content color. */
@Composable
@JvmName("Icon")
fun IconFromJava(imageVector: ImageVector, contentDescription: String?, modifier: Modifier? = null, tint: Long = LocalContentColor.current.value.toLong()) {
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}

/** material (2) Icon(ImageVector, ...); the tint defaults to the content color at the content alpha. */
@Composable
@JvmName("MaterialIcon")
fun MaterialIconFromJava(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier? = null,
    tint: Long = androidx.compose.material.LocalContentColor.current.copy(alpha = LocalContentAlpha.current).value.toLong(),
) {
    androidx.compose.material.Icon(imageVector, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}

/** material (2) Surface(...) with the library's defaults. */
@Composable
@JvmName("MaterialSurface")
fun MaterialSurfaceFromJava(
    modifier: Modifier? = null,
    shape: Shape? = null,
    color: Long = MaterialTheme.colors.surface.value.toLong(),
    contentColor: Long = contentColorFor(Color(color.toULong())).value.toLong(),
    border: BorderStroke? = null,
    elevation: Float = 0f,
    content: @Composable () -> Unit,
) {
    androidx.compose.material.Surface(
        modifier ?: Modifier, shape ?: RectangleShape, Color(color.toULong()), Color(contentColor.toULong()), border,
        Dp(elevation), content
    )
}

/** material (2) Card(...) with the library's defaults. */
@Composable
@JvmName("MaterialCard")
fun MaterialCardFromJava(
    modifier: Modifier? = null,
    shape: Shape? = null,
    backgroundColor: Long = MaterialTheme.colors.surface.value.toLong(),
    contentColor: Long = contentColorFor(Color(backgroundColor.toULong())).value.toLong(),
    border: BorderStroke? = null,
    elevation: Float = 1f,
    content: @Composable () -> Unit,
) {
    androidx.compose.material.Card(
        modifier ?: Modifier, shape ?: MaterialTheme.shapes.medium, Color(backgroundColor.toULong()),
        Color(contentColor.toULong()), border, Dp(elevation), content
    )
}

@JvmName("size")
fun sizeFromJava(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))

@JvmName("background")
fun backgroundFromJava(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)

@JvmName("padding")
fun paddingFromJava(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = modifier.padding(Dp(horizontal), Dp(vertical))

@JvmName("roundedCornerShape")
fun roundedCornerShapeFromJava(size: Float): RoundedCornerShape = RoundedCornerShape(Dp(size))

/** A Dp as its raw Float, as Java passes it. */
fun dp(value: Float): Float = Dp(value).value

/** The raw value of a boxed Color. */
@JvmName("colorValue")
fun colorValue(color: Color?): Long = color!!.value.toLong()

fun colorWhite(): Long = Color.White.value.toLong()

fun colorTransparent(): Long = Color.Transparent.value.toLong()

fun colorLightGray(): Long = Color.LightGray.value.toLong()
