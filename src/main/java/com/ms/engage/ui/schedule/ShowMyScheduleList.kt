package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.AppResources
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel

private val MaxVisibleActivityCount: Int
    get() = 4
private val textFontSize: TextUnit
    get() = 11.sp
private val iconFontSize: TextUnit
    get() = 12.sp

/**
 * Lists the day's activities, then a "more" entry when there are more than MaxVisibleActivityCount
 * of them. A null activity list renders nothing.
 */
@Composable
fun DisplayMyScheduleActivityDetails(listItem: MyScheduleModel) {
    listItem.activityList?.forEachIndexed { index, activityData ->
        if (index <= 4) {
            // The color is trimmed because parseColor rejects strings with surrounding whitespace.
            DisplayMyActivityItem(activityData.title, activityData.color.trim(), activityData.time)
        }
    }
    // A null list counts as zero activities, so no "more" entry is shown.
    if((listItem.activityList?.size ?: 0) > MaxVisibleActivityCount){
        DisplayMoreActivityIfAny(listItem)
    }
}

/**
 * Shows the shift break length with a utensils icon on the left and the icon row on the right.
 */
@Composable
fun DisplayScheduleBreakTime(listItem: MyScheduleModel) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (breakTime, iconRow) = createRefs()
        // The break row takes the width between the start margin and the icon row, and is aligned
        // to the icon row's top and bottom.
        Row(
            modifier = Modifier.constrainAs(breakTime) {
                start.linkTo(parent.start, margin = 12.dp)
                end.linkTo(iconRow.start, margin = 0.dp)
                top.linkTo(iconRow.top, margin = 0.dp)
                bottom.linkTo(iconRow.bottom, margin = 0.dp)
                horizontalChainWeight = 1f
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The 1dp spacer keeps the row non-empty when there is no break.
            if (listItem.shiftBreakTime == 0) {
                Spacer(modifier = Modifier.height(1.dp)) // no break time, so don't show break hours
            } else {
                // shiftBreakTime is in minutes. For example, 90 gives hours "1" and minutes "30",
                // shown as "1:30" with the singular hour label, and 125 gives "2:05" with the
                // plural label.
                var breakHrs = (listItem.shiftBreakTime / 60).toString()
                var extraMin = (listItem.shiftBreakTime % 60).toString()
                // Pads minutes to two digits, so 5 becomes "05".
                if (extraMin.length == 1)
                    extraMin = "0$extraMin"

                val unit = when {
                    // Under an hour, only minutes are shown, for example 45 shows as "45" with the
                    // minutes label.
                    listItem.shiftBreakTime < 60 -> {
                        "$extraMin ${stringResource(R.string.str_mins)}"
                    }

                    breakHrs.toInt() > 0 -> {
                        if (breakHrs.toInt() == 1)
                            "$breakHrs:$extraMin ${stringResource(R.string.str_hr)}"
                        else
                            "$breakHrs:$extraMin ${stringResource(R.string.str_hrs)}"
                    }

                    else -> {
                        "$extraMin ${stringResource(R.string.str_mins)}"
                    }
                }
                // utensils
                FontAwesomeText(
                    modifier = Modifier.width(22.dp),
                    icon = R.string.far_fa_utensils,
                    fontSize = iconFontSize,
                    color = colorResource(id = AppResources.color.black)
                )
                Text(
                    modifier = Modifier.padding(start = 1.dp),
                    text = unit,
                    color = colorResource(AppResources.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        // Icon row
        ShowIconRow(listItem, Modifier.constrainAs(iconRow) {
            end.linkTo(parent.end, margin = 12.dp)
            top.linkTo(parent.top, margin = 0.dp)
            bottom.linkTo(parent.bottom, margin = 0.dp)
            horizontalChainWeight = 1f
            // The icon row wraps its content, so a long break label ellipsizes instead of pushing
            // the icons.
            width = Dimension.preferredWrapContent
        })
    }
}

/**
 * Shows one activity as a colored dot and title on the left, with its time on the right.
 */
@Composable
fun DisplayMyActivityItem(title: String, color: String, time: String) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (title_, time_) = createRefs()

        Row(
            modifier = Modifier.constrainAs(title_) {
                start.linkTo(parent.start, margin = 0.dp)
                end.linkTo(time_.start, margin = 0.dp)
                width = Dimension.fillToConstraints
            }, verticalAlignment = Alignment.CenterVertically
        ) {
            // parseColor throws IllegalArgumentException for a string it cannot parse, such as an
            // empty one.
            Box(
                Modifier
                    .padding(start = 7.dp, top = 0.dp, end = 7.dp, bottom = 0.dp)
                    .clip(CircleShape)
                    .size(7.dp)
                    .background(color = Color(android.graphics.Color.parseColor(color)))
            )
            Text(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                text = title,
                color = colorResource(id = AppResources.color.black1),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                textAlign = TextAlign.Start
            )
        }
        Row(
            modifier = Modifier.constrainAs(time_) {
                start.linkTo(title_.end, margin = 0.dp)
                end.linkTo(parent.end, margin = 12.dp)

                // The time wraps its content, and the title fills the remaining width and
                // ellipsizes.
                width = Dimension.preferredWrapContent
            }, verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                text = time,
                color = colorResource(id = AppResources.color.black1),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                textAlign = TextAlign.Start
            )
        }
    }
}
