/*
 * Renders caption text in light gray at 16sp with a 20sp line height. It uses no theme or color
 * model, so it looks the same in every mode.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GrayCaptionText(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 0.dp),
        color = Color.LightGray, fontSize = 16.sp, lineHeight = 20.sp,
    )
}
