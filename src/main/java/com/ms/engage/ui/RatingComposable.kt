package com.ms.engage.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A row of [estrell] stars with the first [selRating] filled. A tap on star n rates n (a tap on
 * the current rating clears it to 0) and hands the rating to [onRate].
 */
@Composable
fun RatingComposable(estrell: Int, selRating: Int, onRate: (Int) -> Unit) {
    var rating by remember { mutableIntStateOf(selRating) }
    Row {
        for (star in 1..estrell) {
            Icon(
                imageVector = if (star <= rating) Icons.Filled.Star else Icons.Outlined.StarOutline,
                contentDescription = "$star",
                tint = if (star <= rating) Color(0xFFF5A623) else Color.Gray,
                modifier = Modifier
                    .size(36.dp)
                    .padding(2.dp)
                    .clickable {
                        rating = if (rating == star) 0 else star
                        onRate(rating)
                    }
            )
        }
    }
}
