package com.ms.masharemodule.ui.common

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The module's fixed colours, shapes and text styles (the theme's own colours come in ColorModel).

/** Titles and labels of the schedule screens. */
val colorTitleColor = Color(0xFF333333)

/** Card background in the dark system theme. */
val cardColorDark = Color(0xFF2C2C2E)

/** Secondary text (empty lists, hints). */
val grey_about = Color(0xFF757575)

/** Primary dark text. */
val black_dark = Color(0xFF212121)

/** Light background of the recent/people chips. */
val recentPplBg = Color(0xFFF5F5F5)

/** Placeholder blocks while a list loads. */
val shimmerColor = Color(0xFFE0E0E0)

/** Days before today in the month calendar. */
val example4GrayPast = Color(0xFFBDBDBD)

/** Text of an unselected chip or tab. */
val txt2Color = Color(0xFF5F6368)

val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(0.dp)
)

val AppTypography = Typography(
    body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp),
    body2 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp),
    overline = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp)
)
