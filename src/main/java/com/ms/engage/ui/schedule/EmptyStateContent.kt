package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.caverock.androidsvg.a_2
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import outline.r

/**
 * Empty state for the edit-availability list. It shows a centered message and a button that
 * fetches schedules for sourceId and sourceName.
 */
internal class EmptyStateContent(private val viewModel: EditAvailabilityViewModel, private val activity: EditAvailabilityActivity,
                        private val sourceId: String,
                                 private val sourceName: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            // Shared sizing helper with a 500 extent
            modifier = a_2.e(500, Modifier, 0.0f, 1, null),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Horizontal padding keeps the centered message off the screen edges when it
                // wraps.
                Text(
                    text = stringResource(R.string.EXP_MALFORMED_URL),
                    color = colorResource(id = R.color.grey_about),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 15.dp)
                )
                // Shared spacing helper of 5
                r.p(5, Modifier, currentComposer, 6)
                // Clicking hands the view model, the activity and both source values to
                // ScheduleActionRunnable's reload of the week. The button label comes from a shared
                // composable.
                OutlinedButton(
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.recentPplBg),
                        contentColor = colorResource(id = R.color.black_dark),
                    ),
                    onClick = ScheduleActionRunnable(3, viewModel, activity, sourceId, sourceName),
                    content = { RetryButtonLabel() }
                )
            }
        }
    }
}
