/*
 * Renders one child row of a division's site list as lazy-list item content. It reads
 * children[index], colors the row by its status through fetchColor, and wires a ClickActionLambda
 * and a remembered PasswordToggleListener into ChildrenSiteView. Every row from one instance
 * shares the same expanded, selected, pending, loading, error and refresh state holders.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ms.assistantcore.util.ClickActionLambda

class DivisionItemContent(
    val division: SiteRollupDivisionListState.Success,
    val expandedState: MutableState<Int?>,
    val selectedState: MutableState<SiteRollupParam?>,
    val pendingState: MutableState<SiteRollupParam?>,
    val loadingState: MutableState<String?>,
    val errorState: MutableState<String?>,
    val navController: NavHostController,
    val refreshState: MutableState<SiteRollupParam?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val child: LevelSummary = division.children[index]
        val statusColor: String =
            fetchColor(division.children[index].status)
        val pressEventLambda = ClickActionLambda(
            index, 3,
            navController,
            division,
            refreshState
        )
        // Keyed on the state holders, the division and the index, so the same listener is kept
        // across recompositions. It is rebuilt only when one of those keys changes, for example
        // when the row is drawn at a new index.
        val selectListener = remember(
            expandedState, selectedState, division,
            index, pendingState, loadingState, errorState
        ) {
            PasswordToggleListener(
                expandedState, selectedState, division,
                index, pendingState, loadingState, errorState,
                1
            )
        }
        SiteRollUpSummaryUiItems.ChildrenSiteView(
            child,
            statusColor,
            pressEventLambda,
            selectListener
        )
    }
}
