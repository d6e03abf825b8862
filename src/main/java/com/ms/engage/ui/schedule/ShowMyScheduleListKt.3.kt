package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.ms.engage.AppResources
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.MyScheduleModel
import com.ms.masharemodule.model.ShiftDetailsListItem

val textFontSize = 14.sp
val iconFontSize = 14.sp


/**
 * Draws the shift location, work type and leave reason rows in that order, each only when its
 * source field is non-empty.
 */
@Composable
fun DisplayScheduleDetailsListItem(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem){

    if (listItem.shiftLocation.isNotEmpty())
        DisplayScheduleDetailsListItemShiftLocation(listItem)

    // The work type row appears only when the shift has no shiftNo (null or empty) and at least
    // one of the two work_type values is non-empty.
    if ((listItem.shiftNo == null || listItem.shiftNo.isEmpty()) &&( listItem.work_type.isNotEmpty() || shiftDetailsListItem.work_type.isNotEmpty()))
        DisplayScheduleDetailsListItemWorkType(listItem, shiftDetailsListItem)

    if (shiftDetailsListItem.leaveReason.isNotEmpty())
        DisplayScheduleDetailsListItemLeaveReason(shiftDetailsListItem)
}



const val MaxVisibleActivityCount = 3

@Composable
fun DisplayScheduleDetailsListItemWorkType(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem){

        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (txtWtTitle, txtWtText) = createRefs()

            Row(modifier = Modifier.constrainAs(txtWtTitle) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(txtWtText.start)
            }) {
                // A case-insensitive "SPECTRUM" data source takes role and work type from
                // listItem; any other source takes them from shiftDetailsListItem.
                if (ConfigurationCache.ScheduleDataSource.isNotEmpty() && ConfigurationCache.ScheduleDataSource.equals(
                        "SPECTRUM", ignoreCase = true
                    )) {

                    // Under SPECTRUM the row is drawn only when role is set, but its text is
                    // work_type.
                    if (!listItem.role.isNullOrEmpty()) {
                        // The fixed 22.dp icon width puts the text at the same start offset in
                        // both branches.
                        FontAwesomeText(
                            modifier = Modifier.width(22.dp).align(Alignment.CenterVertically),
                            text = R.string.far_fa_suitcase,
                            fontSize = iconFontSize,
                            color = colorResource(id = AppResources.color.black_dark)
                        )

                        Text(
                            modifier = Modifier
                                .padding(start = 5.dp)
                                .align(Alignment.CenterVertically),
                            color = colorResource(id = AppResources.color.black_dark),
                            fontSize = textFontSize,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            text = buildAnnotatedString {
                                // A null work_type shows as empty text, on one ellipsized line.
                                append(Utility.decodeTags(listItem.work_type ?: ""))
                            })
                    }
                }else {
                    // Here the row is drawn only when shift_location is set, while the text still
                    // comes from shiftDetailsListItem.work_type.
                    if (!shiftDetailsListItem.shift_location.isNullOrEmpty()) {
                        FontAwesomeText(
                            modifier = Modifier.width(22.dp).align(Alignment.CenterVertically),
                            text = R.string.far_fa_suitcase,
                            fontSize = iconFontSize,
                            color = colorResource(id = AppResources.color.black_dark)
                        )

                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 5.dp)
                                .align(Alignment.CenterVertically),
                            color = colorResource(id = AppResources.color.black_dark),
                            fontSize = textFontSize,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            text = buildAnnotatedString {
                                append(Utility.decodeTags(shiftDetailsListItem.work_type) ?: "")
                            })
                    }
                }
            }
        }

}
