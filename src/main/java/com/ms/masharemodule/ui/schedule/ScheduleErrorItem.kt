/*
 * Draws a full-width, 500dp-tall error placeholder inside a lazy list: a centred grey message
 * asking the user to try again, then a Retry button. The view model and repository are not used
 * for drawing; they are only passed to RetryClickAction, which serves as the button's click
 * handler.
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
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel

class ScheduleErrorItem(
    private val viewModel: CustomScheduleViewModel,
    private val repo: CustomScheduleRepo
) {
    /**
     * This is an operator extension on LazyItemScope declared inside the class, so it needs both
     * receivers in scope, for example with(errorItem) { invoke() } inside an item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The fixed 500dp height, not the text's own height, decides where the centred column sits
        // vertically.
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "There was an error in processing your request. Please try again.",
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = toComposeColor("#878787"),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(5.dp))
                // A new RetryClickAction is built from the same view model and repository on each
                // composition. Using buttonColors fills the outlined button light grey with black
                // text.
                OutlinedButton(
                    onClick = RetryClickAction(viewModel, repo),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = toComposeColor("#efeff4"),
                        contentColor = toComposeColor("#000000")
                    ),
                    content = { Text(text = "Retry") }
                )
            }
        }
    }
}
