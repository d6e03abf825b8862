/*
 * This composable holds no state; each recomposition decides from count alone whether anything is
 * drawn.
 */
package com.ms.engage.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The red unread-count bubble of a chat entry; counts over 99 show as "99+", and nothing shows for
 * zero.
 */
@Composable
fun ChatCountBubble(modifier: Modifier, count: Int) {
    // A negative count is treated like zero: nothing is composed, so the badge takes no room.
    if (count <= 0) return
    // The 20 dp minimum keeps a one-digit count round. Longer text such as "99+" widens the box,
    // and CircleShape then draws it with fully rounded ends.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 20.dp, minHeight = 20.dp)
            .background(Color.Red, CircleShape)
            .padding(horizontal = 5.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center
    ) {
        // A count of 99 shows as "99", and 100 shows as "99+".
        Text(text = if (count > 99) "99+" else count.toString(), color = Color.White, fontSize = 11.sp)
    }
}
