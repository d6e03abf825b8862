package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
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

/**
 * Shows one line, with an icon, for either the role or the shift location. The choice depends on
 * the configured schedule data source, which is matched case-insensitively.
 */
@Composable
fun DisplayScheduleDetailsListItemLocation(listItem: MyScheduleModel, shiftDetailsListItem: ShiftDetailsListItem) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()) {
        val (location, role) = createRefs()

        Row(
            modifier = Modifier
                .constrainAs(location){
                    top.linkTo(role.bottom)
                    start.linkTo(parent.start)
                }, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // A SPECTRUM data source shows the role instead of the shift location
            if (ConfigurationCache.ScheduleDataSource.isNotEmpty() && ConfigurationCache.ScheduleDataSource.equals("SPECTRUM",true)) {
                // In SPECTRUM mode, a null or empty role draws nothing, and the shift location is
                // not shown as a fallback.
                if (!listItem.role.isNullOrEmpty()) {
                    // The icon width is fixed at 22dp, so the text starts at the same offset for
                    // both the briefcase and location icons.
                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(alignment = Alignment.CenterVertically),
                        iconText = R.string.far_fa_briefcase,
                        iconSize = iconFontSize,
                        color = colorResource(id = AppResources.color.black_dark)
                    )
                    Text(
                        text = buildAnnotatedString { append(Utility.decodeTags(listItem.role ?: "")) },
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .align(alignment = Alignment.CenterVertically),
                        color = colorResource(id = AppResources.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            } else {
                // The icon and text appear only together, so a missing location never leaves a
                // lone pin icon.
                if (!shiftDetailsListItem.shift_location.isNullOrEmpty()) {
                    FontAwesomeText(
                        modifier = Modifier
                            .width(22.dp)
                            .align(alignment = Alignment.CenterVertically),
                        iconText = R.string.far_fa_location_dot,
                        iconSize = iconFontSize,
                        color = colorResource(id = AppResources.color.black_dark)
                    )
                    // The text fills the width left after the icon and is cut to one ellipsized
                    // line, so long locations never wrap.
                    Text(
                        text = buildAnnotatedString { append(Utility.decodeTags(shiftDetailsListItem.shift_location) ?: "") },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 5.dp)
                            .align(alignment = Alignment.CenterVertically),
                        color = colorResource(id = AppResources.color.black_dark),
                        fontSize = textFontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Shows the role on one line, after a briefcase icon.
 */
@Composable
fun DisplayScheduleDetailsListItemRole(listItem: MyScheduleModel) {
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no role, a 1dp spacer stands in, so the row stays 1dp tall instead of collapsing to
        // zero height.
        if (!listItem.role.isNullOrEmpty()) {
            FontAwesomeText(
                modifier = Modifier
                    .width(22.dp)
                    .align(alignment = Alignment.CenterVertically),
                iconText = R.string.far_fa_briefcase,
                iconSize = iconFontSize,
                color = colorResource(id = AppResources.color.black_dark)
            )
            Text(
                text = buildAnnotatedString { append(Utility.decodeTags(listItem.role ?: "")) },
                modifier = Modifier
                    .padding(start = 5.dp)
                    .align(alignment = Alignment.CenterVertically),
                color = colorResource(id = AppResources.color.black_dark),
                fontSize = textFontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else {
            Spacer(modifier = Modifier.height(1.dp))
        }
    }
}

/**
 * These sizes are shared by every icon and text pair, with the icon kept 1sp smaller than its
 * text.
 */
val textFontSize = 15.sp
val iconFontSize = 14.sp

val MaxVisibleActivityCount: Int = 8
