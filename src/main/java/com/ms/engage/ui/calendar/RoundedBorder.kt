package com.ms.engage.ui.calendar

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** A border of borderWidth in borderColor, its corners rounded by shapeRadius dp. */
fun Modifier.roundedBorder(shapeRadius: Float, borderWidth: Dp, borderColor: Color): Modifier =
    CalendarUtils.roundedBorder(shapeRadius, this, borderWidth, borderColor)
