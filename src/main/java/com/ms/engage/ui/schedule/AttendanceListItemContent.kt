/*
 * Renders one attendance entry as a card. A 50dp image sits beside a status pill, an optional
 * comment icon and the message text, with a reason row and a shift date row below. The pill's
 * label and colour depend only on whether the status equals "pending". Message and reason are read
 * from the MutableState holders passed in, not from the item, so setting their value recomposes
 * those texts without a new item. The shift date comes from the item and is formatted through
 * TimeUtility.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.TimeUtility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceListItem
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * The composable only reads message.value and reason.value during composition and never writes
 * them, so the caller owns and updates both holders.
 */
@Composable
fun AttendanceListItemContent(
    item: AttendanceListItem,
    message: MutableState<String>,
    reason: MutableState<String>
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Clip and border use the same 8dp rounded shape so the outline follows the clipped
            // corners. FillWidth scales the image to the 50dp width, and the clip trims any height
            // beyond the 50dp box. The placeholder drawable is what Compose previews show in place
            // of a loaded image.
            FrescoImage(
                imageUrl = item.imageUrl,
                modifier = Modifier
                    .width(50.dp)
                    .height(50.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(0.5.dp, colorResource(R.color.attendance_button_bg_color), RoundedCornerShape(8.dp)),
                imageOptions = ImageOptions(
                    contentScale = ContentScale.FillWidth
                ),
                previewPlaceholder = R.drawable.placeholder_1
            )
            Column(
                modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check is an exact, case-sensitive match on "pending". Any other status,
                    // including "Pending" or an empty string, shows the acknowledge label.
                    Text(
                        text = if (item.status == "pending") {
                            stringResource(R.string.pending).uppercase()
                        } else {
                            stringResource(R.string.str_user_Acknowledge).uppercase()
                        },
                        modifier = Modifier
                            .background(
                                colorResource(if (item.status == "pending") R.color.grey_tag_color_share_screen else R.color.gov_verified_color),
                                RoundedCornerShape(15.dp)
                            )
                            .padding(start = 10.dp, top = 2.dp, end = 10.dp, bottom = 2.dp),
                        style = TextStyle(
                            color = colorResource(R.color.whiteDark),
                            fontSize = 11.sp,
                            fontWeight = FontWeight(590),
                            textAlign = TextAlign.Center
                        )
                    )
                    // The comment icon is added only when canned_message is true. Otherwise the
                    // row holds just the status pill.
                    if (item.canned_message) {
                        FontAwesomeText(modifier = Modifier
                            .width(20.dp)
                            .height(20.dp), icon = R.string.far_fa_comment, fontSize = 18.sp, color = colorResource(R.color.black_dark))
                    }
                }
                // An empty message still produces a Text with its 3dp top padding, so the gap
                // under the status row stays the same.
                Text(
                    text = message.value,
                    modifier = Modifier.padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 0.dp),
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400)
                    )
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both detail rows pair a label in the section header colour, with ": " appended, with
            // a value in the darker colour at the same 14sp size.
            Text(
                text = "${stringResource(R.string.str_reason)}: ",
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(R.color.task_section_header),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
            Text(
                text = reason.value,
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(R.color.black_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "${stringResource(R.string.str_shift_date)}: ",
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(R.color.task_section_header),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
            // The item date is stored in seconds; append "000" to get milliseconds
            val date = TimeUtility.formatTimeOfByUserDate(("${item.date}" + "000").toLong())
            Text(
                text = date,
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(R.color.black_dark),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )
        }
    }
}
