package com.ms.masharemodule.ui.utility

import androidx.compose.ui.graphics.Color
import com.ms.masharemodule.ui.common.toComposeColor

/** A theme colour ("#RRGGBB", "RRGGBB" or "AARRGGBB") as a Compose colour. */
@JvmName("hexToComposeColor")
fun String.hexToComposeColor(): Color = toComposeColor()

// The call form of the screens that pass the colour as an argument.
@JvmName("hexToComposeColorOf")
fun hexToComposeColor(hex: String): Color = hex.toComposeColor()
