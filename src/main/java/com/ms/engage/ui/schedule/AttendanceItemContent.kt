/*
 * Draws one attendance entry as a Compose card. The top row shows the item's image next to a
 * column holding a status tag, an optional comment icon and the user's name. Below it are two
 * labelled rows: the type, taken from the caller's typeState, and the shift date, taken from
 * item.date. Reading typeState.value during composition subscribes this card to that state, so a
 * write to it from outside redraws the type text. Everything else is read from the item on each
 * composition.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.utils.TimeUtility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceListItem
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

@Composable
fun AttendanceItemContent(
    item: AttendanceListItem,
    typeState: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The image sits in a fixed 60x60 dp box with a thin border of 0.5 dp whose corner
            // value is 8. FillWidth scales the image to the box width and keeps its aspect ratio.
            // The placeholder drawable is only used for Compose previews.
            FrescoImage(
                item.imageUrl,
                modifier = CalendarUtils.roundedBorder(8f, Modifier.width(60.dp).height(60.dp), 0.5.dp, colorResource(R.color.attendance_button_bg_color)),
                imageOptions = ImageOptions(contentScale = ContentScale.FillWidth),
                previewPlaceholder = R.drawable.placeholder_1
            )
            Column(
                modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start), verticalAlignment = Alignment.CenterVertically) {

                    // The match is exact and case-sensitive. Only "pending" gets the pending
                    // label; any other status, such as "Pending" or "acknowledged", shows the
                    // acknowledged label. The tag colour below uses the same test, so label and
                    // colour always agree.
                    val value = if (item.status == "pending") stringResource(R.string.pending).uppercase() else stringResource(R.string.str_user_Acknowledge).uppercase()

                    Text(
                        value,
                        // tag background in the status colour
                        modifier = Modifier.background(colorResource(if (item.status == "pending") R.color.grey_tag_color_share_screen else R.color.gov_verified_color), RoundedCornerShape(15.dp))
                            .padding(start = 10.dp, top = 2.dp, end = 10.dp, bottom = 2.dp),
                        style = TextStyle(
                            color = colorResource(R.color.whiteDark),
                            fontSize = 11.sp,
                            fontWeight = FontWeight(590),
                            textAlign = TextAlign.Center
                        )
                    )

                    // The comment icon only appears when canned_message is true. Because the row
                    // uses spacedBy, the icon keeps an 8 dp gap from the tag.
                    if (item.canned_message) {
                        FontAwesomeText(Modifier.width(20.dp).height(20.dp), R.string.far_fa_comment, 18.sp, colorResource(R.color.black_dark))
                    }
                }

                // The name goes under the tag row and is nudged down by 3 dp, inside the same
                // column that is padded 10 dp from the image.
                Text(
                    item.user_name,
                    modifier = Modifier.padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 18.sp, fontWeight = FontWeight(400)
                    )
                )

            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                stringResource(R.string.type)+": ",
                style = TextStyle(
                    color = colorResource(R.color.task_section_header),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
            // The type shown here comes from the caller-owned state, not from the item, so the
            // same item can show a different type without being rebuilt.
            Text(
                typeState.value,
                style = TextStyle(
                    color = colorResource(R.color.black_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                stringResource(R.string.str_shift_date)+": ",
                style = TextStyle(
                    color = colorResource(R.color.task_section_header),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
            // item.date is treated as a count of seconds. Appending "000" as text multiplies it by
            // 1000 to get milliseconds, for example "1234" becomes 1234000. If date holds anything
            // but digits, parseLong throws NumberFormatException while composing.
            val value = TimeUtility.formatTimeOfByUserDate(java.lang.Long.parseLong(item.date + "000"))
            Text(
                value,
                style = TextStyle(
                    color = colorResource(R.color.black_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
        }
    }
}
