/*
 * Builds one row of a country's site list as lazy-list item content. invoke takes the child
 * summary at index and turns its status into a color string with fetchColor. It then hands both to
 * ChildrenSiteView along with a ClickActionLambda and a PasswordToggleListener. The state holders
 * kept by the class are shared by every row this instance renders.
 */
package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ms.assistantcore.util.ClickActionLambda

class CountryItemContent(
    val country: SiteRollupCountryListState.Success,
    val navController: NavHostController,
    val expandedState: MutableState<Int?>,
    val pendingState: MutableState<SiteRollupParam?>,
    val viewModel: SiteRollupCountryViewModel,
    val loadingState: MutableState<String?>,
    val selectedState: MutableState<SiteRollupParam?>,
    val refreshState: MutableState<SiteRollupParam?>,
    val errorState: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside children throws, so callers must pass a position within its size.
        val child: LevelSummary = country.children[index]
        val statusColor: String =
            fetchColor(country.children[index].status)
        // Like the other rows, this gets refreshState.
        val pressEventLambda = ClickActionLambda(
            index, 5,
            navController,
            country,
            refreshState
        )
        // Unlike the division and region rows, this listener is not remembered and is rebuilt on
        // every recomposition.
        val selectListener = PasswordToggleListener(
            expandedState, selectedState, country,
            index, pendingState, loadingState, errorState,
            0
        )
        SiteRollUpSummaryUiItems.ChildrenSiteView(
            child,
            statusColor,
            pressEventLambda,
            selectListener
        )
    }
}
