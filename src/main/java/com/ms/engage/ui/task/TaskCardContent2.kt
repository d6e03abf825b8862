package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Grey blocks with the shape of a task card, used inside the shimmer placeholder.
 */
internal val TaskCardContent: @Composable ColumnScope.() -> Unit = {
    Row {
        // Left colour strip; fillMaxHeight needs the parent's intrinsic height to get a bounded
        // size.
        Box(
            Modifier
                .width(10.dp)
                .fillMaxHeight()
                .background(Color.DarkGray)
        )
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Modifier order matters: the outer padding is taken from the 20dp height and 100dp
            // width, and the top padding of 10dp leaves about 10dp of grey pill.
            Box(
                Modifier
                    .padding(horizontal = 10.dp)
                    .height(20.dp)
                    .width(100.dp)
                    .padding(top = 10.dp)
                    .background(Color.LightGray, RoundedCornerShape(15.dp))
                    .padding(8.dp, 2.dp)
            )
            // Title bar: 10dp padding on every side around a 25dp grey block.
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .height(25.dp)
                    .fillMaxWidth()
                    .background(Color.LightGray)
            )
            // Bottom line: 18dp high with 10dp below it, closing the card.
            Box(
                Modifier
                    .padding(horizontal = 10.dp)
                    .padding(bottom = 10.dp)
                    .height(18.dp)
                    .fillMaxWidth()
                    .background(Color.LightGray)
            )
        }
    }
}
