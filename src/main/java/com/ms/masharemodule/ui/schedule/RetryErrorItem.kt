/*
 * Renders a full-width error placeholder for a lazy list, with a grey message and a Retry button.
 * The class keeps the view model and repository only so it can pass them to RetryClickAction,
 * which becomes the button's click handler.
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

/**
 * Because invoke is an operator, an instance is called like a function, for example
 * RetryErrorItem(viewModel, repo)(this) inside a LazyColumn item block.
 */
class RetryErrorItem(val viewModel: CustomScheduleViewModel, val repo: CustomScheduleRepo) {
    @Composable
    operator fun invoke(
        it: LazyItemScope
    ) {
        // The fixed 500.dp height with centre alignment places the message and button in the
        // middle of a tall area instead of shrinking the box to their size.
        Box(
            modifier = Modifier
                .fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "There was an error in processing your request. Please try again.",
                    color = "#878787".toComposeColor(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 15.dp)
                )
                Spacer(modifier = Modifier.height(5.dp))
                // A new RetryClickAction is built on each recomposition from the same view model,
                // repository and the literal 1, and Compose calls it when the button is tapped.
                OutlinedButton(
                    onClick = RetryClickAction(viewModel, repo, 1),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = "#efeff4".toComposeColor(),
                        contentColor = "#000000".toComposeColor()
                    )
                ) {
                    Text("Retry")
                }
            }
        }
    }
}
