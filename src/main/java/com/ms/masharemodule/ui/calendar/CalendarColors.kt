package com.ms.masharemodule.ui.calendar

import androidx.compose.ui.graphics.Color

/** Placeholder blocks of the calendar's loading list. */
val shimmerColorBlack = Color.Black.copy(alpha = 0.1f)
