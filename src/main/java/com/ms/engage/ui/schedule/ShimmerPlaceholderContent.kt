/*
 * Lays out a grey placeholder for one list item: a 50dp square on the left and four thin bars
 * stacked to its right. Everything sits inside a column padded 10dp on every side. The content
 * runs through invokeComposable with the composer and change flags passed in. Every shape is a
 * plain Color.Gray box, so the layout depends only on fixed sizes and padding.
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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.Unit

object ShimmerPlaceholderContent : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        invokeComposable(composer, changed) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // IntrinsicSize.Max sizes the row to its tallest child. The square is 50dp tall, while
            // each bar is 10dp plus 5dp of top padding, so the four bars total 4 × 15 = 60dp and
            // the row becomes 60dp tall.
            Row(
                modifier = Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .width(50.dp)
                        .height(50.dp)
                        .background(Color.Gray)
                )
                // fillMaxWidth lets the bar column take all the width the 50dp square leaves in
                // the row.
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Padding comes before height, so it sits outside the 10dp grey fill. Each
                    // visible bar is therefore 10dp tall with a 5dp gap above it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                    // The last two bars drop the 5dp start padding, so they begin flush against
                    // the square while the first two are inset by 5dp.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                            .height(10.dp)
                            .background(Color.Gray)
                    )
                }
            }
        }

        }
    }
}
