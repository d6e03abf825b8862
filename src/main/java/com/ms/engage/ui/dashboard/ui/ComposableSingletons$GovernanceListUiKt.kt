package com.ms.engage.ui.dashboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** The placeholder rows of the governance lists while they load (the unverified list, 1; all items, 2). */
object `ComposableSingletons$GovernanceListUiKt` {
    val lambda_1: @Composable LazyItemScope.(Int) -> Unit = { GovernanceListUi.ShimmerGovernanceItem() }
    val lambda_2: @Composable LazyItemScope.(Int) -> Unit = { GovernanceListUi.ShimmerGovernanceItem() }
}
