package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel

val MaxVisibleActivityCount: Int = 3

private val iconFontSize = 15.sp
private val textFontSize = 14.sp

@Composable
fun DisplayScheduleLocation(listItem: MyScheduleModel) {
    // Full width makes parent.end the right edge of the row, so the time sits flush right.
    ConstraintLayout(Modifier.fillMaxWidth()) {
        val (location, time) = createRefs()

        Row(Modifier.constrainAs(location) {
            // The location row stops 16dp before the time, and fillToConstraints gives it only the
            // width left over, so long text ellipsizes instead of running under the time.
            end.linkTo(time.start, 16.dp)
            start.linkTo(parent.start)
            width = Dimension.fillToConstraints
        }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

            // Spectrum schedules show only the role, others show the location followed by the role
            if (ConfigurationCache.ScheduleDataSource.length > 0 && ConfigurationCache.ScheduleDataSource.equals("SPECTRUM", true)) {
                // With an empty role, a Spectrum schedule shows nothing in this row, not even the
                // icon.
                if (!listItem.role.isNullOrEmpty()) {

                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(Alignment.CenterVertically),
                        fontAwesome = R.string.far_fa_briefcase,
                        fontSize = iconFontSize, Color = colorResource(R.color.black_dark)
                    )
                    val annotateString = buildAnnotatedString {
                        append(Utility.decodeTags(listItem.role ?: ""))
                    }
                    Text(
                        text = annotateString,
                        modifier = Modifier
                            .padding(start = 1.dp)
                            .align(Alignment.CenterVertically),
                        color = colorResource(R.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            } else {
                // The location icon is always drawn, even when both location and role are empty.
                FontAwesomeText(
                    modifier = Modifier
                        .width(22.dp)
                        .align(Alignment.CenterVertically),
                    fontAwesome = R.string.far_fa_location_dot,
                    fontSize = iconFontSize, Color = colorResource(R.color.black_dark)
                )

                val annotateString = buildAnnotatedString {
                    append(listItem.shiftLocation ?: "")
                    if (!listItem.role.isNullOrEmpty()) {
                        // The bullet goes in only when both parts are present, so a role with no
                        // location shows without a leading separator, e.g. "Cashier" rather than "
                        // • Cashier".
                        if (!listItem.shiftLocation.isNullOrEmpty()){
                            append(" \u2022 ")
                        }
                        append(Utility.decodeTags(listItem.role ?: ""))
                    }
                }

                Text(
                    text = annotateString,
                    modifier = Modifier
                        .padding(start = 1.dp)
                        .align(Alignment.CenterVertically),
                    color = colorResource(R.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

        }

        // The time is pinned only to the end and keeps its own width, and the location row is
        // sized from whatever space this leaves.
        ShowScheduleTimeInHour(listItem, Modifier.constrainAs(time) {
            end.linkTo(parent.end)
        })
    }
}

@Composable
fun DisplayScheduleTime(listItem: MyScheduleModel) {
    // Max intrinsic height makes the icon and the text share one row height, so they center
    // against each other.
    Row(
        modifier = Modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        FontAwesomeText(
            modifier = Modifier
                .width(22.dp),
            fontAwesome = R.string.far_fa_clock,
            fontSize = iconFontSize, Color = colorResource(R.color.black)
        )

        val annotateString = buildAnnotatedString {
            append(
                listItem.shiftStartTime + " - " + listItem.shiftEndTime
            )
            // The shift type follows the times after a bullet, e.g. "9:00 - 17:00 • Night";
            // without a type only the time range is shown.
            if (!listItem.shiftType.isNullOrEmpty()) {
                append(" \u2022 ")
                append(listItem.shiftType ?: "")
            }
        }

        Text(
            text = annotateString,
            modifier = Modifier.padding(start = 1.dp),
            color = colorResource(R.color.black_dark),
            fontSize = textFontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
