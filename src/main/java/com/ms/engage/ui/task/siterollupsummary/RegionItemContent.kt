/*
 * Produces the item content for one region child in a lazy list. The LevelSummary at index
 * supplies the data, and fetchColor maps its status to a color string. ChildrenSiteView receives
 * both together with a ClickActionLambda and a PasswordToggleListener, and all rows from one
 * instance share the constructor's state holders.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ms.assistantcore.util.ClickActionLambda

class RegionItemContent(
    val region: SiteRollupRegionListState.Success,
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
        val child: LevelSummary = region.children[index]
        val statusColor: String =
            fetchColor(region.children[index].status)
        // This is created anew on every recomposition and is not remembered.
        val pressEventLambda = ClickActionLambda(
            index,
            4,
            navController,
            region,
            refreshState
        )
        // A new listener is made only when the region, the index or one of the state holders
        // changes; otherwise the remembered one is reused.
        val selectListener = remember(
            expandedState, selectedState, region,
            index, pendingState, loadingState, errorState
        ) {
            PasswordToggleListener(
                expandedState, selectedState, region,
                index, pendingState, loadingState, errorState,
                2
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
