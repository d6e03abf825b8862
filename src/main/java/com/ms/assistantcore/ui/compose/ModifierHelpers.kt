package com.ms.assistantcore.ui.compose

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

/** A background of color in a shape whose corners are rounded by cornerRadius dp. */
fun createRoundedBackground(cornerRadius: Number, modifier: Modifier, color: Color): Modifier =
    modifier.background(color, RoundedCornerShape(cornerRadius.toFloat().dp))
