package com.ms.assistantcore.ui.compose

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * padding dp on every side, then the width: all of it when bit 0 of defaultMask is set, else
 * fraction of what the padding leaves. marker is the unused default-call marker.
 */
fun createPaddedFillMaxWidth(padding: Number, modifier: Modifier, fraction: Float, defaultMask: Int, marker: Any?): Modifier =
    modifier.padding(padding.toFloat().dp).fillMaxWidth(if (defaultMask and 1 != 0) 1f else fraction)

/** A background of backgroundColor in a shape whose corners are rounded by cornerRadius dp. */
fun createRoundedBackground(cornerRadius: Number, modifier: Modifier, backgroundColor: Color): Modifier =
    modifier.background(backgroundColor, RoundedCornerShape(cornerRadius.toFloat().dp))

/** The same, for callers with a Float radius that name the colour color. */
fun createRoundedBackground(cornerRadius: Float, modifier: Modifier, color: Color): Modifier =
    createRoundedBackground(cornerRadius as Number, modifier, color)

/** The same, called on the radius. */
@JvmName("createRoundedBackgroundOf")
fun Number.createRoundedBackground(modifier: Modifier, color: Color): Modifier =
    createRoundedBackground(this, modifier, color)

/** The same, called on the modifier. */
fun Modifier.createRoundedBackground(cornerRadius: Number, color: Color): Modifier =
    createRoundedBackground(cornerRadius, this, color)

/** The same, for callers that name the colour bgColor. */
fun Modifier.createRoundedBackground(cornerRadius: Float, bgColor: Color): Modifier =
    createRoundedBackground(cornerRadius, this, bgColor)

/** A background of color behind corners rounded by radius dp. */
fun maRoundedBackground(radius: Int, modifier: Modifier, color: Color): Modifier =
    createRoundedBackground(radius, modifier, color)

/** An intent for cls carrying one string extra (key, value). */
fun createIntentWithStringExtra(context: Context, cls: Class<*>, key: String, value: String?): Intent =
    Intent(context, cls).putExtra(key, value)

/** The same modifier steps for callers that reach them through an object. */
object ModifierHelpers {
    /** What createPaddedFillMaxWidth gives: padding dp around, then the width (full when bit 0 of defaultMask is set). */
    @JvmStatic
    fun withPadding(padding: Number, modifier: Modifier, fraction: Float, defaultMask: Int, marker: Any?): Modifier =
        createPaddedFillMaxWidth(padding, modifier, fraction, defaultMask, marker)
}
