/*
 * Draws three gray circles in a row that pulse in turn, each growing and brightening between 0.2
 * and 1.0 of its full size and opacity. Each Animatable is remembered across recompositions and
 * driven by its own LaunchedEffect with a staggered start. The preview places the row in a
 * full-size Surface filled with the theme's seed colour.
 */
package com.ms.assistantcore.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.theme.seed
import kotlinx.coroutines.delay

@Composable
@Preview
fun PreviewThreeBounceAnimation(){
    Surface(modifier = Modifier.fillMaxSize(), color = seed) {
        ThreeBounceAnimation()
    }
}

@Composable
fun ThreeBounceAnimation() {
    // 0.2 drives both scale and alpha, so a circle at rest is drawn 5dp wide (25dp × 0.2) at 20%
    // opacity, never fully gone.
    val scale1 = remember { Animatable(0.2f) }
    val scale2 = remember { Animatable(0.2f) }
    val scale3 = remember { Animatable(0.2f) }
    val scales = listOf(scale1, scale2, scale3)

    scales.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // Indexes 0, 1 and 2 wait 0, 200 and 400 ms, which offsets the three pulses.
            delay(index * 200L)
            // With Reverse, each 600 ms run goes 0.2 to 1.0 and then back, a 1200 ms cycle; under
            // infiniteRepeatable, animateTo never returns until it is cancelled.
            animatable.animateTo(
                targetValue = 1.0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 600, easing = FastOutLinearInEasing),
                    repeatMode = RepeatMode.Reverse
                )
            )
        }
    }

    // Reading value during composition subscribes this composable to each Animatable, so every
    // animation frame triggers a recompose.
    val currentScales = scales.map { it.value }

    Row(
        modifier = Modifier
            .wrapContentWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // scale changes only drawing, not layout, so each box always takes 25dp and the row stays
        // 95dp wide including padding.
        currentScales.forEach { scale ->
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .scale(scale)
                    .alpha(scale)
                    .background(Color.Gray, CircleShape)
            )
        }
    }
}
