/*
 * Renders a loading placeholder for one lazy list row: a shimmering card whose body comes from
 * ShimmerPlaceholderCard, preceded for index 0 only by a 100dp shimmering header strip. The value
 * is a LazyItemScope extension lambda that takes the row index, so it can be used wherever item
 * content taking an Int is expected.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.assistantcore.ui.compose.ModifierHelpers
import com.valentinilk.shimmer.shimmer

/**
 * The index is only compared with 0; every other index renders just the card.
 */
internal val ShimmerPlaceholderItem: @Composable LazyItemScope.(Int) -> Unit = { index ->
    // The first list item gets an extra header placeholder above its card
    if (index == 0) {
        // The whole column is white and carries the shimmer, so the light gray box inside is what
        // visibly pulses.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .height(100.dp)
                .shimmer(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ModifierHelpers.withPadding gets the same arguments as the card's modifier below, so
            // the header bar and the card start from the same base modifier; fillMaxHeight
            // stretches the box to the column's 100dp.
            Box(
                modifier = ModifierHelpers.withPadding(10f, Modifier, 0.0f, 1, null)
                    .fillMaxHeight()
                    .background(Color.LightGray)
            )
        }
    }
    Card(
        modifier = ModifierHelpers.withPadding(10f, Modifier, 0.0f, 1, null)
            .height(IntrinsicSize.Max)
            .shimmer(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.cardWhite)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp),
        content = { with(ShimmerPlaceholderCard) { invoke() } }
    )
}
