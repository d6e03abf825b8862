package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.R
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.masharemodule.model.MyScheduleModel

const val MaxVisibleActivityCount = 0

/**
 * Both the activity name and the time use this size, so their text lines up.
 */
val textFontSize = 14.sp
val iconFontSize = 16.sp

@Composable
public fun DisplayMoreActivityIfAny(
    listItem: MyScheduleModel,
) {

    Row(
        modifier =
            Modifier.padding(start = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {

        // The "+" and the count are two separate texts, so the sign can be drawn larger (20sp)
        // than the number (16sp).
        Text(
            modifier =
                Modifier.padding(start = 5.dp),
            text = "+",
            color = colorResource(R.color.theme_color),
            fontSize = 20.sp,
            textAlign = TextAlign.Start,
            lineHeight = 20.sp,
        )
        // Shows how many activities are left beyond the first four
        Text(
            modifier =
                Modifier.padding(start = 4.dp),
            text = String.format(stringResource(R.string.str_schedule_more_items), listItem.activityList?.size!!.minus(4)),
            color = colorResource(R.color.theme_color),
            fontSize = iconFontSize,
            textAlign = TextAlign.Start,
            lineHeight = 17.sp,
        )
    }
}

@Composable
public fun DisplayMyActivityItem(
    strActivityName: String,
    activityColor: String,
    strActivityTime: String,
) {

    Row(
        modifier = Modifier.padding(start = 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ConstraintLayout(
            modifier =
                Modifier
                    .fillMaxWidth(),
        ) {
            // The time text is laid out at its own width and the name row gets only what is left,
            // so a long activity name is cut short with an ellipsis instead of pushing the time
            // past the right edge.
            val (rowDot, rowTextEndTime) = createRefs()

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier =
                    Modifier
                        .padding(start = 5.dp)
                        .constrainAs(rowDot) {
                            start.linkTo(parent.start)
                            end.linkTo(rowTextEndTime.start)
                            width = Dimension.fillToConstraints // Fill available space but respect end constraint
                        },
            ) {
                // An empty Box gets all its area from size(), so this draws a 13dp circle filled
                // with the activity's colour.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier =
                        Modifier
                            .size(13.dp)
                            .background(
                                color = toComposeColor(getColorInt(activityColor)),
                                shape = CircleShape,
                            ),
                )
                Text(
                    modifier =
                        Modifier
                            .padding(start = 5.dp),
                    text = strActivityName,
                    color = colorResource(R.color.black_dark),
                    fontSize = textFontSize,
                    textAlign = TextAlign.Start,
                    lineHeight = 17.sp,
                    // Truncate long activity names to a single line
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            Text(
                text = strActivityTime,
                modifier =
                    Modifier
                        .padding(start = 6.dp)
                        .constrainAs(rowTextEndTime) {
                            end.linkTo(parent.end)
                            // wrapContent keeps the time at its full measured width, so it is
                            // never the part that gets squeezed.
                            width = Dimension.wrapContent
                        },
                color = colorResource(R.color.black_dark),
                fontSize = textFontSize,
            )
        }
    }
}
