/*
 * Draws a loading placeholder: one shimmer effect on a full-width box that holds five gray 60dp
 * bars stacked top to bottom. invoke is an operator with a ColumnScope receiver declared inside an
 * object. A caller therefore needs both a ColumnScope and the object as receivers, e.g.
 * with(ShimmerPlaceholderCard) { invoke() } inside a Column. The bars are fixed and take no data.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.valentinilk.shimmer.shimmer

object ShimmerPlaceholderCard {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The shimmer is applied to the outer Box, so one animation runs across all five bars
            // instead of one per bar.
            Box(modifier = Modifier.fillMaxWidth().shimmer(), contentAlignment = Alignment.Center) {
                // The two paddings stack to an 18dp inset on each side, since 8 + 10 = 18.
                // fillMaxWidth between them takes the width left after the first 8dp.
                Column(
                    modifier = Modifier.padding(8.dp).fillMaxWidth().padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Padding comes before background here, so this bar takes 60dp in total, but
                    // its gray area is only 50dp (60 − 2×5), with 5dp gaps above and below.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .padding(vertical = 5.dp)
                            .background(Color.Gray)
                    )

                    // Padding comes before height here, so this bar and the three below each take
                    // 62dp, with 60dp of gray. All five take 60 + 4×62 = 308dp, plus 36dp of
                    // vertical padding.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 1.dp)
                            .height(60.dp)
                            .background(Color.Gray)
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 1.dp)
                            .height(60.dp)
                            .background(Color.Gray)
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 1.dp)
                            .height(60.dp)
                            .background(Color.Gray)
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 1.dp)
                            .height(60.dp)
                            .background(Color.Gray)
                    )
                }
            }
        }
    }
}
