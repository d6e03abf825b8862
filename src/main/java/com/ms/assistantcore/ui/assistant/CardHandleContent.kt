/*
 * Draws unlabeled shapes in the divider color: a circle at the start, then a column of two stacked
 * rounded bars. The ColumnScope receiver means it can only be called from inside a Column's
 * content.
 */
package com.ms.assistantcore.ui.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.AssistantResources

@Composable
fun ColumnScope.CardHandleContent() {
    // The circle's 74dp footprint sets the Row's height, so the 60dp column of bars is centered
    // vertically within it.
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding comes before size and background, so the 10dp ring stays unpainted: a 54dp
        // circle inside a 74dp slot.
        Box(
            modifier = Modifier
                .padding(10.dp)
                .size(54.dp)
                .background(
                    colorResource(id = AssistantResources.color.dividerColor),
                    shape = CircleShape
                )
        )
        // The bars use fillMaxWidth, so they take whatever width the Row has left after the
        // circle.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 20dp plus 10dp top and 5dp bottom padding makes 35dp; with the lower bar's 25dp, the
            // column totals 60dp.
            Box(
                modifier = Modifier
                    .padding(start = 5.dp, top = 10.dp, end = 5.dp, bottom = 5.dp)
                    .fillMaxWidth()
                    .height(20.dp)
                    .background(
                        colorResource(id = AssistantResources.color.dividerColor),
                        shape = MaterialTheme.shapes.extraSmall
                    )
            )
            Box(
                modifier = Modifier
                    .padding(5.dp)
                    .fillMaxWidth()
                    .height(15.dp)
                    .background(
                        colorResource(id = AssistantResources.color.dividerColor),
                        shape = MaterialTheme.shapes.extraSmall
                    )
            )
        }
    }
}
