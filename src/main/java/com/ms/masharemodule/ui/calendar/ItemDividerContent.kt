/*
 * Draws one list entry in a single color: a 30dp rounded square inside a Row, then a Column with
 * two 10dp full-width bars and an inset divider. The Row and Column are emitted one after another
 * into the caller's layout rather than wrapped in one container, so their arrangement depends on
 * where invoke is called.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * backgroundColor is read as Compose's packed color value, the ULong form that Color.value
 * returns, not as an ARGB int, because Color(ULong) takes the raw packed bits.
 */
class ItemDividerContent(
    private val backgroundColor: Long,
    private val cornerShape: RoundedCornerShape
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top

        ) {
            // The square and both bars share cornerShape; the divider below gets the color without
            // a shape.
            Box(
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                    .background(Color(backgroundColor.toULong()), cornerShape)
            )
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                    .height(10.dp)
                    .background(Color(backgroundColor.toULong()), cornerShape)
            )
            // A second bar like the first.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                    .height(10.dp)
                    .background(Color(backgroundColor.toULong()), cornerShape)
            )
            // The divider is inset 60dp at the start with 10dp above and below, and its modifier
            // also fills its 1dp height with backgroundColor beneath the divider's own line.
            HorizontalDivider(
                modifier = Modifier
                    .padding(start = 60.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                    .height(1.dp)
                    .background(Color(backgroundColor.toULong()))
            )
        }
    }
}
