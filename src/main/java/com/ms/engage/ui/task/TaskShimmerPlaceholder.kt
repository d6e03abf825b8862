/*
 * Defines the placeholder row for a lazy task list: a rounded, elevated card that renders
 * TaskCardContent and is animated by the shimmer modifier.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

/**
 * The item index is ignored, so every placeholder row looks the same. IntrinsicSize.Max sets the
 * card's height to the largest intrinsic height of its content.
 */
internal val TaskShimmerPlaceholder: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Card(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .shimmer(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.cardWhite)),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 10.dp,
        ),
        content = TaskCardContent,
    )
}
