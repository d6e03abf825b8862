package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.R
import com.ms.engage.AppResources
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel
import com.ms.masharemodule.model.ShiftDetailsListItem

val MaxVisibleActivityCount = 2
private val textFontSize = 12.sp
private val iconFontSize = 12.sp

@Composable
fun DisplayScheduleDetailsListItemTime(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (leftRef, centerRef) = createRefs()
        Row(
            modifier = Modifier.constrainAs(leftRef) {
                end.linkTo(centerRef.start)
                start.linkTo(parent.start)
                width = Dimension.wrapContent
                horizontalChainWeight = 0.85f
            },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon text is passed as a string resource id
            FontAwesomeText(
                Modifier.width(22.dp),
                R.string.far_fa_clock,
                iconFontSize,
                colorResource(id = AppResources.color.black)
            )
            val annotatedString = buildAnnotatedString {
                append(shiftDetailsListItem.start_time + " - " + shiftDetailsListItem.end_time)
                // The separator is added only with a non-empty shift type, so a bare time range
                // has no trailing " • ".
                if (!shiftDetailsListItem.shift_type.isNullOrEmpty()) {
                    append(" • ")
                    append(shiftDetailsListItem.shift_type ?: "")
                }
            }
            // The text is kept to one unwrapped line, so a long shift type is cut off with an
            // ellipsis instead of adding height.
            Text(
                modifier = Modifier
                    .padding(start = 1.dp)
                    .align(Alignment.CenterVertically),
                text = annotatedString,
                color = colorResource(id = AppResources.color.black_dark),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                fontSize = textFontSize
            )
        }

        // total_time must not be null here, or `!!` throws. Integer division and remainder split
        // it into a whole part and a remainder below 60, e.g. 135 gives "2" and "15".
        var sHrs = (shiftDetailsListItem.total_time!!/60).toString()
        var sMns = (shiftDetailsListItem.total_time!!%60).toString()
        // Only the remainder is padded to two digits, so 5 becomes "05" and 65 reads as "1" and
        // "05". The hour part stays unpadded.
        if (sMns.length == 1) {
            sMns = "0" + sMns
        }
        // The format string receives the unpadded hours first, then the padded minutes.
        val durationText = stringResource(R.string.str_schedule_time_in_hour).format(sHrs, sMns)
        Text(
            modifier = Modifier
                .padding(start = 6.dp)
                .constrainAs(centerRef) {
                    end.linkTo(parent.end)
                    width = Dimension.wrapContent
                    horizontalChainWeight = 0.15f
                },
            text = durationText,
            color = colorResource(id = AppResources.color.black_dark),
            fontSize = iconFontSize
        )
    }

}
