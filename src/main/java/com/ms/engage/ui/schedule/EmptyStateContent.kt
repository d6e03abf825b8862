/*
 * Shows a message and a retry-style button as one lazy list item. The message comes from a string
 * resource. The outlined button uses ButtonDefaults.buttonColors, which replaces the outlined
 * defaults with the recentPplBg background and the black_dark content colour. Each composition
 * builds a new ScheduleActionRunnable from the constructor values and uses it as the click
 * handler, and RetryButtonLabel draws the button's content.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel

/**
 * The view model, activity and both source strings are only forwarded to the click handler;
 * nothing here reads state from them.
 */
internal class EmptyStateContent(private val viewModel: EditAvailabilityViewModel, private val activity: EditAvailabilityActivity,
                        private val sourceId: String,
                                 private val sourceName: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            // Full width, 500 dp tall
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Column wraps its content, so the Box's centre alignment places the whole
            // message-and-button block in the middle of the 500 dp area, with the children stacked
            // from the top.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The centred text wraps inside 15 dp of padding on each side.
                Text(
                    text = stringResource(R.string.EXP_MALFORMED_URL),
                    color = colorResource(id = R.color.grey_about),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 15.dp)
                )
                // A 5 dp gap
                Spacer(Modifier.height(5.dp))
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
