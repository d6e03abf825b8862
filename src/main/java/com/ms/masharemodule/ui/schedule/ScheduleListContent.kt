package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel

// The rows a schedule screen's pull-to-refresh list shows instead of its data: a message, or the
// error with its Retry.

/** The list content of one centred message row (an empty week). */
fun MessageListContent(message: String): LazyListScope.() -> Unit = {
    MessageListContent(message)
}

/** One centred message row (an empty week). */
fun LazyListScope.MessageListContent(message: String) {
    item {
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 15.dp),
                color = "#878787".toComposeColor(),
                textAlign = TextAlign.Center
            )
        }
    }
}

/** The list content of the store schedule's error row, whose Retry loads the week again. */
fun PasswordToggleListener(viewModel: CustomScheduleViewModel, repo: CustomScheduleRepo): LazyListScope.() -> Unit = {
    item {
        with(ScheduleErrorItem(viewModel, repo)) { invoke() }
    }
}

/** Retry of a schedule error row: loads the chosen week again. */
class RetryClickAction(
    private val viewModel: CustomScheduleViewModel,
    private val repo: CustomScheduleRepo,
    private val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        viewModel.getCustomScheduleList(repo, ShareCache.selectedScheduleWeekNumber, true)
    }
}

/** The entitlement's error row, whose Retry loads the balances again. */
fun LazyListScope.ActualHoursFailedContent(
    entitlementViewModel: CustomEntitlementViewModel,
    scheduleRepo: CustomScheduleRepo
) {
    item {
        EntitlementErrorItem(scheduleRepo = scheduleRepo, entitlementViewModel = entitlementViewModel)
    }
}

/** The actual hours' error row, whose Retry loads the week again. */
@Composable
fun LazyItemScope.ActualHoursFailedContent(
    customScheduleRepo: CustomScheduleRepo,
    viewModel: CustomActualHoursViewModel
) {
    with(ActualHoursErrorItem(viewModel, customScheduleRepo)) { Content() }
}
