/*
 * Draws a loading placeholder row for a lazy list: a grey circle where an avatar would sit and one
 * grey bar beside it. A single shimmer on the surrounding Row animates both shapes. The content is
 * an operator extension on LazyItemScope, so it can only be invoked with a lazy list item scope as
 * the receiver.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.R
import com.valentinilk.shimmer.shimmer

// Shimmering placeholder row: a round avatar and a single text bar.
object RecentShimmerItem {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The shimmer is placed on the Row rather than on each shape, so the circle and the bar
        // pulse in step.
        Row(
            modifier = Modifier.shimmer(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // 10dp of padding around the 44dp circle takes up a 64dp square.
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .size(44.dp)
                    .background(colorResource(R.color.dividerColor), shape = CircleShape)
            )

            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // 10dp of top padding and 5dp of bottom padding around the 20dp bar make it 35dp
                // tall in total. Both shapes use the dividerColor resource as their fill.
                Box(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 10.dp, end = 5.dp, bottom = 5.dp)
                        .fillMaxSize()
                        .height(20.dp)
                        .background(colorResource(R.color.dividerColor), MaterialTheme.shapes.extraSmall)
                )
            }
        }
    }
}
