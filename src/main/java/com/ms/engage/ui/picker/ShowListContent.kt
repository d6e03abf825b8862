/*
 * Adapts ShowListUI to a (Colleague, Boolean) callback. The other arguments pass through
 * unchanged, while the final lambda swaps ShowListUI's (added, user) order into function(user,
 * added).
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Shows the selected people followed by the remaining people.
 */
@Composable
fun ShowListContent(
    selectedList: ArrayList<Colleague>,
    other: ArrayList<Colleague>,
    isLoading: Boolean,
    showFooter: Boolean,
    footerCall: () -> Unit,
    textField: MutableState<String>,
    function: (Colleague, Boolean) -> Unit
) {
    ShowListUI(
        selectedList,
        other,
        isLoading,
        showFooter,
        footerCall,
        textField,
        { added, user -> function(user, added) }
    )
}
