/*
 * Renders an error placeholder for one lazy list slot: a 500dp-high, full-width box that centers a
 * grey message above a Retry button. Pressing Retry calls ScheduleUtils.getActualHours with the
 * view model and repository this item was built with, so the retry uses those same instances.
 * Content is an extension on LazyItemScope, so it can only be called from inside a lazy list item
 * block.
 */
package com.ms.masharemodule.ui.schedule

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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel

/**
 * Neither viewModel nor repo is read here; both are held only to be passed to the retry call.
 */
class ActualHoursErrorItem(val viewModel: CustomActualHoursViewModel,
                           val repo: CustomScheduleRepo) {
    @Composable
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier.height(500.dp).fillMaxWidth(),
            contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "There was an error in processing your request. Please try again.",
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = "#878787".toComposeColor(),
                    textAlign = TextAlign.Center,
                )
                // Keeps a 5dp gap between the message and the button.
                Spacer(modifier = Modifier.height(5.dp))
                // contentColor only sets the default for the button's content. The inner Text sets
                // black itself, so changing contentColor alone will not recolor the label.
                OutlinedButton(
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = "#efeff4".toComposeColor(),
                        contentColor = "#000000".toComposeColor()), // This is for the button content (e.g., text)
                    onClick = { ScheduleUtils.getActualHours(viewModel, repo) }) {
                    Text(
                        color = "#000000".toComposeColor(),
                        text = "Retry"
                    )
                }
            }
        }
    }
}
