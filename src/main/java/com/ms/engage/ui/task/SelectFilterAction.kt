package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState

/** Picks a filter without a label: kind 6 the custom date range, whose dates are picked after. */
class SelectFilterAction(
    private val selectedFilter: MutableState<String>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        selectedFilter.value = "CUSTOM_DATE_RANGE"
    }
}
