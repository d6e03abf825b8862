/*
 * Draws a single shaped color swatch, built by ShapedColor from the given color and shape, inside
 * a column aligned top-start with 20dp horizontal and 16dp vertical padding.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CalendarColumnContent(color: Color, shape: RoundedCornerShape) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        LazyColumn {
            // items(1) yields exactly one entry, so the lazy list always holds just this one
            // swatch.
            items(1) {
                ShapedColor(color, shape)
            }
        }
    }
}
