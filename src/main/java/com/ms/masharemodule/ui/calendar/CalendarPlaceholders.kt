/*
 * Holds two small building blocks of the event forms. One is a rounded grey block that shimmers
 * while data loads. The other is a 14sp line for one item of an event type's additional
 * information.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.valentinilk.shimmer.shimmer

/** A shimmering block of a form that is loading. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier) {
    // The shimmer is added to the caller's modifier before the background. The caller's size and
    // padding therefore set the block, drawn in shimmerColorBlack with 4dp corners.
    Box(modifier = modifier.shimmer().background(shimmerColorBlack, RoundedCornerShape(4.dp)))
}

/** A line of an event type's additional information ("• ..."). */
@Composable
fun InfoItem(text: String, colorModel: ColorModel) {
    // The text is shown as passed, so any bullet comes from the caller.
    Text(
        text = text,
        fontSize = 14.sp,
        color = colorModel.black_dark.toComposeColor(),
        modifier = Modifier.padding(vertical = 2.dp)
    )
}
