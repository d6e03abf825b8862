/*
 * Draws a fixed gray skeleton of one schedule entry: a 50dp square on the left and four 10dp bars
 * stacked on its right, inside 10dp of outer padding. It takes no parameters and reads no state.
 * Every call therefore draws the same layout, and it never needs recomposing for data changes.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ScheduleShimmerPlaceholder {

    @Composable
    fun Content() {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // IntrinsicSize.Max makes the row as tall as its tallest child. Each bar uses 5dp of
            // top padding plus 10dp of height, so the bar column is 4 × 15 = 60dp and the row is
            // 60dp, taller than the 50dp square.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Square placeholder in front of the text lines
                Box(
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp)
                        .background(Color.Gray)
                )
                // A Row measures its children in order, so after the 50dp square this column's
                // fillMaxWidth takes only the width that remains.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Padding comes before background, so the gray fills only the inner 10dp. The
                    // 5dp above it and at each side stays clear and works as the gap between bars.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                    // These last two bars have no start padding. They begin right at the square's
                    // edge, 5dp further left than the two bars above.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 5.dp, end = 5.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 5.dp, end = 5.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                }
            }
        }
    }
}
