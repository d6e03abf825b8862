/*
 * Draws one availability row: the employee's profile image followed by their details, with a
 * right-pointing angle icon laid over the same box at its end edge.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AvailabilityEmployeeItem

@Composable
fun AvailabilityRowContent(
    item: AvailabilityEmployeeItem
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Padding wraps the alignment on both sides, so the content keeps 30 dp clear of the box's
        // end edge and does not run under the icon.
        Row(
            modifier = Modifier
                .padding(horizontal=10.dp, vertical=5.dp)
                .align(Alignment.CenterStart)
                .padding(end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The image comes first, so the details sit to its right.
            ShowAvailabilityProfileImage(item)
            ShowAvailabilityDetails(item)
        }
        // Drawn after the Row, so it paints above it, centred vertically 20 dp in from the end
        // edge.
        FontAwesomeText(
            modifier = Modifier
                .wrapContentSize()
                    .padding(end=20.dp)
                .align(Alignment.CenterEnd),
            icon = R.string.far_fa_angle_right,
            fontSize = 18.sp,
            color = colorResource(R.color.divider_availability)
        )
    }
}
