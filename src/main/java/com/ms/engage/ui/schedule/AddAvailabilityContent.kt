/*
 * Renders two option rows separated by a thin divider, each pairing a label with a switch bound to
 * flags on AddAvailabilityViewModel: the first for last week's availability, the second for not
 * being available the whole week. Tapping a row hands off to AvailabilityToggleAction with kind 0
 * or 1. Flipping a switch goes to AvailabilityToggleListener with the matching mode, which decides
 * whether the flag may change and clears the opposite flag. Each switch reads its checked and
 * enabled values from the view model on every composition, and the composable keeps no state of
 * its own.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel

import java.util.Locale

@Composable
fun AddAvailabilityContent(viewModel: AddAvailabilityViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Box lets the switch overlay the full-width row at its centre-end edge, and the
        // label's 50dp end padding keeps the text from running under the switch.
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // clickable comes before padding, so the tap area includes the 20dp vertical padding
            // and not just the text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .clickable(onClick = AvailabilityToggleAction(viewModel = viewModel, kind = 0))
                    .padding(
                        horizontal = 0.dp,
                        vertical = 20.dp,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The label resource is used as a format template and filled with the availability
                // word, lowercased under Locale.ROOT so the casing does not depend on the device
                // language.
                Text(
                    text = stringResource(R.string.str_use_last_week_availability).format(
                        stringResource(R.string.str_availability)
                            .lowercase(Locale.ROOT),
                    ),

                    modifier = Modifier.padding(
                        end = 50.dp,
                    ),
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400),
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // A disabled switch does not call its listener, though the mode 0 listener also checks
            // this enabled flag itself.
            Switch(
                checked = viewModel.mLastWeekAvailability.value,
                onCheckedChange = AvailabilityToggleListener(viewModel = viewModel, mode = 0),
                modifier = Modifier.align(Alignment.CenterEnd),
                enabled = viewModel.mLastWeekAvailabilityEnabledState.value,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.theme_color),
                ),
            )
        }

        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp),
            color = colorResource(R.color.attendance_empty_icon_color),
        )
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Same layout as the first row, with kind 1 selecting the whole-week option.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .clickable(onClick = AvailabilityToggleAction(viewModel = viewModel, kind = 1))
                    .padding(
                        horizontal = 0.dp,
                        vertical = 20.dp,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(R.string.str_not_available_whole_week),

                    modifier = Modifier.padding(
                        end = 50.dp,
                    ),
                    style = TextStyle(
                        color = colorResource(R.color.black_dark),
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400),
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // Enabled comes from mNotForWholeWeekEnabledState, but the mode 1 listener checks only
            // isAvailabilityPresentForWeek, so for this switch the enabled flag is enforced by the
            // Switch alone.
            Switch(
                checked = viewModel.mNotForWholeWeek.value,
                onCheckedChange = AvailabilityToggleListener(viewModel = viewModel, mode = 1),
                modifier = Modifier.align(Alignment.CenterEnd),
                enabled = viewModel.mNotForWholeWeekEnabledState.value,

                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.theme_color),
                ),
            )

        }
    }
}
