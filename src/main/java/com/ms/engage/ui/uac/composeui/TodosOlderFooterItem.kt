package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.ms.engage.R
import com.ms.engage.ui.reward.FooterWithText
import com.ms.engage.ui.schedule.ScheduleActionFunction

/**
 * Footer of the to-dos list (list index 8, and the lists drawn with its rows) that shows the
 * fetching-older text and runs action 21 of ScheduleActionFunction on the handler when tapped.
 */
class TodosOlderFooterItem(
    val handler: FooterAction,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) { Content() }

    @Composable
    fun LazyItemScope.Content() {
        FooterWithText(
            text = stringResource(R.string.fetching_older),
            // the number selects which action ScheduleActionFunction runs
            function = remember(handler) { ScheduleActionFunction(handler, 21) },
        )
    }
}
