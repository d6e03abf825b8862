/*
 * Draws a static grey loading placeholder shaped like a list row. It has a 50 dp square on the
 * left and, to its right, a column of four 10 dp bars that fill the remaining width. An outer
 * column pads the whole block by 10 dp on every side.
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

@Composable
fun SkeletonPlaceholder() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child. Each bar takes 5 dp top
        // padding plus 10 dp height, so the bars total 4 × 15 = 60 dp, which exceeds the 50 dp
        // square and gives a 60 dp row.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // This is a fixed 50 × 50 dp grey square, in the spot an avatar would take.
            Box(modifier = Modifier
                .width(50.dp)
                .height(50.dp)
                .background(Color.Gray))
            // fillMaxWidth inside the Row fills only the width left after the square.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // These first two bars are inset 5 dp from the square on both sides.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 5.dp, end = 5.dp, top = 5.dp)
                        .height(10.dp)
                        .background(Color.Gray)
                )
                // A second bar like the first.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 5.dp, end = 5.dp, top = 5.dp)
                        .height(10.dp)
                        .background(Color.Gray)
                )
                // The last two bars have no start padding, so they sit flush against the square
                // while keeping the 5 dp end inset.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, end = 5.dp, top = 5.dp)
                        .height(10.dp)
                        .background(Color.Gray)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, end = 5.dp, top = 5.dp)
                        .height(10.dp)
                        .background(Color.Gray)
                )
            }
        }
    }
}
