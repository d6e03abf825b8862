package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.FontAwesomeType
import com.ms.masharemodule.model.MyScheduleModel
import com.ms.masharemodule.model.ShiftDetailsListItem

private val textFontSize = PreferenceManager.font_Value.sp
private val iconFontSize = PreferenceManager.font_Value.toLong()
/**
 * Once there are more events than this, the extra ones are shown as a "+" and a count badge rather
 * than as more dots.
 */
private const val MaxVisibleActivityCount = 3

@Composable
fun DisplayScheduleDetailsListItemBreakTime(
    listItem: MyScheduleModel,
    shiftDetailsListItem: ShiftDetailsListItem
) {

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()) {
        val (textRef, imageRef) = createRefs()

        Row(
            modifier = Modifier.constrainAs(textRef) {
                start.linkTo(parent.start)
                end.linkTo(imageRef.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // fillToConstraints stretches the text row only up to the icon row's start, so a
                // long break label is cut off with an ellipsis instead of running under the event
                // dots.
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val breakTime = shiftDetailsListItem.break_time
            // A break of zero minutes draws only the 1 dp spacer in the else branch, with no
            // utensils icon or label.
            if (breakTime == null || breakTime != 0) {
                // Break time is given in minutes
                val hours =
                    breakTime!!.div(60).toString()
                var minutes =
                    breakTime.rem(60).toString()


                // Pads single-digit minutes to two digits, so 65 minutes reads "1:05" rather than
                // "1:5".
                if (minutes.length == 1)
                    minutes = "0".plus(minutes)

                // Breaks of 60 minutes or more show hours and minutes, with the singular unit only
                // for exactly one hour. For example, 75 gives "1:15" plus str_hr, 150 gives "2:30"
                // plus str_hrs, and 5 gives "05" plus str_mins.
                val invitationTime = if (breakTime >= 60) {

                    if (hours.toInt() > 0) {
                        if (hours.toInt() == 1) {
                            "$hours:$minutes ${stringResource(id = R.string.str_hr)}"
                        } else {
                            "$hours:$minutes ${stringResource(id = R.string.str_hrs)}"
                        }
                    } else {
                        "$minutes ${stringResource(id = R.string.str_mins)}"
                    }

                } else {
                    "$minutes ${stringResource(id = R.string.str_mins)}"
                }
                FontAwesomeText(
                    text = R.string.far_fa_utensils,
                    fontSize = iconFontSize,
                    modifier = Modifier.width(22.dp),
                    color = colorResource(id = R.color.black)
                )
                var text = invitationTime

                Text(
                    text = text,
                    modifier = Modifier.padding(start = 5.dp),
                    color = colorResource(id = R.color.black_dark),
                    fontSize = textFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            } else {
                Spacer(modifier = Modifier.height(1.dp))
            }
        }
        ShowIconRow(listItem,
                Modifier.constrainAs(imageRef) {
                    // Pinned to the top-end corner, so the icons stay aligned with the first line
                    // of the label.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                }
            )
    }
}

@Composable
fun ShowIconRow(model: MyScheduleModel, modifier: Modifier) {
    // With privacy enabled, a single dot is drawn in place of one dot per event, and no count is
    // shown.
    if (model.isPrivacyEnabled) {
        FontAwesomeText(
            modifier = modifier,
            text = R.string.fas_circle,
            fontSize = iconFontSize,
            color = colorResource(
                id = model.events?:0
            ),
            type = FontAwesomeType.Solid
        )
    } else {
        Row(modifier = modifier) {
            if (!model.events.isNullOrEmpty()) {
                // For example, 5 events draw 3 dots, then "+", then a badge reading "2".
                val eventIdsToShow = model.events.take(MaxVisibleActivityCount)

                for (eventId in eventIdsToShow) {
                    FontAwesomeText(
                        text = R.string.fas_circle,
                        fontSize = iconFontSize,
                        color = colorResource(
                            id = eventId?:0
                        ),
                        type = FontAwesomeType.Solid
                    )
                }
                // Calculate if more events exist beyond what's shown
                if (model.events.size > MaxVisibleActivityCount) {
                    val remainingActivitiesCount = model.events.size - MaxVisibleActivityCount
                    FontAwesomeText(
                        text = R.string.fas_plus,
                        fontSize = 22.sp.value.toLong(),
                        modifier = Modifier.padding(
                            start = 5.dp,
                            end = 5.dp
                        ),
                        color = colorResource(id = R.color.black_dark),
                        type = FontAwesomeType.Solid
                    )
                    // The Box stacks the centered count text on top of the gray circle, so
                    // together they form one badge.
                    Box {
                        FontAwesomeText(
                            text = R.string.fas_circle,
                            fontSize = iconFontSize,
                            color = colorResource(
                                id = R.color.gray_light
                            ),
                            type = FontAwesomeType.Solid
                        )
                        Text(
                            text = remainingActivitiesCount.toString(),
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 10.sp,
                            modifier = Modifier.align(
                                Alignment.Center
                            )

                        )
                    }
                }
            }
        }
    }
}
