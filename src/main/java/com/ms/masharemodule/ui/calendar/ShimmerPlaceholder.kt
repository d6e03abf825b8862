/*
 * Builds a loading skeleton for one row: a thin full-height stripe, a 45dp square block, and a
 * column of bars standing in for text lines, all in shimmerColorBlack. The rounded blocks get
 * their shape from UiHelper.createRoundedBackground, which receives a corner radius, the sizing
 * modifier and the colour. The row height comes from the column, so the stripe's length follows
 * the bars.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.ui.compose.UiHelper

/** Мерцающая заглушка на время загрузки. */
@Composable
fun ShimmerPlaceholder() {
    // height(IntrinsicSize.Min) sizes the row to its tallest child, which gives the fillMaxHeight
    // stripe a bounded height to match.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top

    ) {
        // Левая цветная полоса
        Box(
            modifier = Modifier
                .width(6.dp)
                .fillMaxHeight()
                .background(shimmerColorBlack)
        )
        // Padding comes before size, so the inner square is 45dp and the block occupies 55dp by
        // 55dp once the 5dp side insets and 10dp top inset are added.
        Box(
            modifier = UiHelper.createRoundedBackground(10f,Modifier
                .padding(start = 5.dp, top = 10.dp, end = 5.dp)
                .size(45.dp),shimmerColorBlack)
        )

        // The column is measured with the width left after the 6dp stripe and the 55dp block, so
        // the fillMaxWidth fractions below apply to that remainder, less the 5dp padding.
        Column(
            modifier = Modifier.padding(5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With padding before height, 13dp is the bar's own height and the top padding stacks
            // above it. This first bar therefore adds 21dp to the column.
            Box(
                modifier = UiHelper.createRoundedBackground(3f,Modifier.fillMaxWidth().padding( top = 8.dp).height(13.dp),shimmerColorBlack)
            )
            Box(
                modifier = UiHelper.createRoundedBackground(3f,Modifier.fillMaxWidth().padding( top = 5.dp).height(13.dp),shimmerColorBlack)
                )
            // The two middle bars are narrower and shorter, at 30% of the column width and 10dp
            // high.
            Box(
                modifier = UiHelper.createRoundedBackground(3f,Modifier.fillMaxWidth(0.3f).padding( top = 5.dp).height(10.dp),shimmerColorBlack)
                )
            Box(
                modifier = UiHelper.createRoundedBackground(3f,Modifier.fillMaxWidth(0.3f).padding( top = 5.dp).height(10.dp),shimmerColorBlack)
                )
            // Summing every padding and height gives 5+21+18+15+15+33+5 = 112dp for the column.
            // That is taller than the 55dp block, so it sets the row and stripe height.
            Box(
                modifier = UiHelper.createRoundedBackground(3f,     Modifier.fillMaxWidth(0.2f).padding(top = 5.dp,bottom = 10.dp).height(18.dp),shimmerColorBlack)
                    )
        }
    }
}
