package com.ms.engage.ui.learns

import androidx.compose.runtime.MutableIntState

/** A tab's click: it becomes the selected tab. */
class TabSelectAction(private val selectedTabIndex: MutableIntState, private val index: Int) : () -> Unit {
    override fun invoke() {
        selectedTabIndex.intValue = index
    }
}
