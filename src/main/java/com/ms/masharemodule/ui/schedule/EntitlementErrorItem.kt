/*
 * Shows a centered error message and a Retry button as one item of a lazy list. Pressing Retry
 * calls the view model's getEntitlement with the given repository. Nothing here observes the
 * outcome, so any new screen state has to come back through the view model.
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
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel

@Composable
fun LazyItemScope.EntitlementErrorItem(
    scheduleRepo: CustomScheduleRepo,
    entitlementViewModel: CustomEntitlementViewModel,
) {
    // The fixed 500dp height gives the item a definite size. A lazy list item gets no bounded
    // height to fill, so this keeps the message and button roughly mid-screen.
    Box(modifier = Modifier.fillMaxWidth().height(500.dp), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "There was an error in processing your request. Please try again.",
                modifier = Modifier.padding(horizontal = 15.dp),
                color = "#878787".toComposeColor(),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(5.dp))
            // The same repository passed into this item is handed back to getEntitlement, so the
            // retry repeats the request against that source.
            OutlinedButton(
                onClick = { entitlementViewModel.getEntitlement(scheduleRepo) },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = "#efeff4".toComposeColor(),
                    contentColor = "#000000".toComposeColor(),
                ),
            ) {
                Text(text = "Retry")
            }
        }
    }
}
