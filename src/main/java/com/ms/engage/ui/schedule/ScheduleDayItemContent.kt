/*
 * Draws the header row for one schedule day: a tinted bar that holds an optional availability icon
 * and the day's date, with a right-angle glyph at its end. The date is read from dayDate.value
 * during composition, so the text recomposes whenever that state changes. The Box stacks the arrow
 * over the Row. The arrow therefore overlays the Row's trailing area and takes no width from it.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText

@Composable
fun ScheduleDayItemContent(icon: String, iconColor: String, dayDate: MutableState<String>) {
    Column(
        modifier = Modifier.padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        Box(
            modifier = Modifier.background(colorResource(id = R.color.divider_availability)),
            contentAlignment = Alignment.TopStart
        ) {
            // IntrinsicSize.Max sizes the Row to its tallest child, so the icon and the date
            // centre against the same height, with the 14 dp vertical padding added.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.divider_availability))
                    .height(IntrinsicSize.Max)
                    .padding(vertical = 14.dp, horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                // An empty icon string leaves out the icon completely. The date then starts the
                // row, still with its 10 dp start padding.
                if (icon.isNotEmpty())
                    DrawAvailabilityIcon(
                        icon, iconColor, true
                    )

                // The date is drawn at half the opacity of black_dark, and its line height is set
                // equal to its 16 sp font size.
                Text(
                    text = dayDate.value,
                    modifier = Modifier.padding(start = 10.dp),
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.black_dark)
                        .copy(alpha = 0.5F),
                    lineHeight = 16.sp
                )
            }

            // CenterEnd alignment inside the Box centres the arrow vertically on the whole bar,
            // and the 20 dp end padding keeps it off the edge.
            FontAwesomeText(
                icon = R.string.far_fa_angle_right,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = 20.dp)
                    .align(Alignment.CenterEnd),
                fontSize = 18.sp,
                color = colorResource(id = R.color.availbility_text_color)
                    .copy(alpha = 0.5F)
            )
        }
    }
}
