/*
 * Holds one Column-scoped content lambda that draws a grey card skeleton. It stacks a short
 * rounded label bar above two full-width bars, from top to bottom, and shows no text or data.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.ui.compose.UiHelper

object SkeletonCardContent {

    /**
     * Typed as `ColumnScope.() -> Unit`, so it can be passed straight to a content parameter of
     * that shape, such as a Card body.
     */
    val instance: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The fixed 100dp by 20dp size sits inside 10dp of horizontal padding; its look
                // comes from `UiHelper.createRoundedBackground` with `Color.LightGray`.
                Box(
                    modifier = UiHelper.createRoundedBackground(
                        15,
                        Modifier
                            .padding(horizontal = 10.dp)
                            .height(20.dp)
                            .width(100.dp)
                            .padding(top = 10.dp),
                        Color.LightGray
                    )
                        .padding(horizontal = 8.dp, vertical = 2.dp) // Inner padding
                )
                // Padding comes before `background`, so the grey fill is 25dp tall and 20dp
                // narrower than the column, inside a 45dp slot.
                Box(
                    modifier = Modifier
                        .padding(10.dp)
                        .height(25.dp)
                        .fillMaxWidth()
                        .background(Color.LightGray)
                )
                // There is no top padding, because the 10dp bottom padding of the bar above
                // already makes the gap; this bar adds its own 10dp below.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .height(18.dp)
                        .fillMaxWidth()
                        .background(Color.LightGray)
                )
            }
        }
    }
}
