/*
 * Draws one of several small composable pieces, chosen by an integer kind, from up to three
 * captured values whose types and roles differ per kind. Kind 0 shows a message bubble, kind 1 two
 * dropdown menu items, kinds 2 and 3 dialogs, and the rest a filter row whose toggle pairs a
 * dialog-open flag with a per-screen view model. Each branch casts the values as it reads them, so
 * the caller must supply them in the order and types that branch expects.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Message
import com.ms.assistantcore.ui.recent.RecentListSingletons
import com.ms.assistantcore.ui.recent.RecentMenuItemAction
import com.ms.engage.ui.reward.GiftCardHistoryViewModel
import com.ms.engage.ui.reward.SelectedCardDismissAction
import com.ms.engage.ui.reward.ShowSelectedCard
import com.ms.engage.ui.schedule.PeriodDialogUI
import com.ms.engage.ui.schedule.ScheduleLambdas
import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel
import com.ms.engage.ui.task.FilterDialogToggle
import com.ms.engage.ui.task.FilterUi
import com.ms.engage.ui.task.siterollupsummary.SiteRollupAreaFilterAction
import com.ms.engage.ui.task.siterollupsummary.SiteRollupAreaViewModel
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryFilterAction
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryViewModel
import com.ms.engage.ui.task.siterollupsummary.SiteRollupDivisionFilterAction
import com.ms.engage.ui.task.siterollupsummary.SiteRollupDivisionViewModel
import com.ms.engage.ui.task.siterollupsummary.SiteRollupRegionFilterAction
import com.ms.engage.ui.task.siterollupsummary.SiteRollupRegionViewModel
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.masharemodule.model.GiftCardHistory
import com.ms.masharemodule.model.WeekDayItem
import lambdas.DropdownMenuOffsetProvider

class ComposeItemLambda(
    private val captured0: Any?,
    private val kind: Int,
    private val captured1: Any?,
    private val captured2: Any?,
) {
    @Composable
    operator fun invoke(scope: Any) {
        // Any kind outside 0 to 7 takes the else branch, the country filter.
        when (kind) {
            0 -> {
                // A message whose user_msg is null draws nothing, because the return leaves invoke
                // before any bubble is emitted. After this cast, captured0 is known to be a
                // Message for parentMsg below.
                val msg = (captured0 as Message).user_msg ?: return
                (captured2 as MaGPTViewModel).let {
                    MessageBubble(
                        msg = msg,
                        parentMsg = captured0,
                        assistant = captured1 as Assistant?,
                        isPdfGenerationSupported = true,
                        viewModel = it,
                        false,
                    )
                }
            }
            // Both items share the Boolean flag in captured0 but write different string states:
            // captured1 with action index 0, and captured2 with index 1.
            1 -> {
                // remember keeps the first action instance across recompositions of this call, so
                // later changes to the captured values do not rebuild the click handler.
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem(
                    text = RecentListSingletons.lambda3AssistantCoreRelease,
                    onClick = remember { RecentMenuItemAction(captured0 as MutableState<Boolean>, captured1 as MutableState<String?>, 0) },
                )
                @Suppress("UNCHECKED_CAST")
                DropdownMenuItem(
                    text = RecentListSingletons.lambda4AssistantCoreRelease,
                    onClick = remember { RecentMenuItemAction(captured0 as MutableState<Boolean>, captured2 as MutableState<String?>, 1) },
                )
            }
            2 -> {
                // Reading .value here ties this call to captured0, so a newly selected card
                // redraws the dialog. Closing goes through captured2, a separate nullable state.
                ShowSelectedCard(
                    model = (captured0 as MutableState<GiftCardHistory>).value,
                    viewModel = captured1 as GiftCardHistoryViewModel,
                    closeDialog = remember { SelectedCardDismissAction(captured2 as MutableState<GiftCardHistory?>, 8) },
                )
            }
            3 -> {
                // captured2 is shared: the close action and the selection callback both receive
                // it, and the callback also receives the view model held in captured0.
                PeriodDialogUI(
                    item = (captured0 as AddAvailabilityViewModel).selectedCard.value,
                    list = captured1 as ArrayList<WeekDayItem>,
                    closeDialog = remember { DropdownMenuOffsetProvider(captured2 as MutableState<Boolean>, 23) },
                    getSelectedModel = ScheduleLambdas(2, captured0, captured2) as (WeekDayItem) -> Unit,
                )
            }
            // Kinds 4 to 8 share one layout, in which captured0 holds the selected filter label,
            // captured1 the dialog-open flag, and captured2 the view model the toggle works with.
            // Only the view model type and action class differ.
            4 -> {
                val dialogOpen = captured1 as MutableState<Boolean>
                // Unlike kinds 1 to 3, the toggle action is not wrapped in remember, so each
                // recomposition builds a new instance.
                FilterUi(
                    selectedFilter = (captured0 as MutableState<String>).value,
                    showFilterDialog = FilterDialogToggle(dialogOpen, captured2 as MyTaskSummaryViewModel, 1),
                )
            }
            5 -> {
                val dialogOpen = captured1 as MutableState<Boolean>
                FilterUi(
                    selectedFilter = (captured0 as MutableState<String>).value,
                    showFilterDialog = SiteRollupAreaFilterAction(dialogOpen, captured2 as SiteRollupAreaViewModel, 1),
                )
            }
            6 -> {
                val dialogOpen = captured1 as MutableState<Boolean>
                FilterUi(
                    selectedFilter = (captured0 as MutableState<String>).value,
                    showFilterDialog = SiteRollupDivisionFilterAction(dialogOpen, captured2 as SiteRollupDivisionViewModel, 1),
                )
            }
            7 -> {
                val dialogOpen = captured1 as MutableState<Boolean>
                FilterUi(
                    selectedFilter = (captured0 as MutableState<String>).value,
                    showFilterDialog = SiteRollupRegionFilterAction(dialogOpen, captured2 as SiteRollupRegionViewModel, 1),
                )
            }
            else -> {
                // This branch is reached for kind 8 and any unmatched value. A view model of
                // another type in captured2 then fails the cast.
                val dialogOpen = captured1 as MutableState<Boolean>
                FilterUi(
                    selectedFilter = (captured0 as MutableState<String>).value,
                    showFilterDialog = SiteRollupCountryFilterAction(dialogOpen, captured2 as SiteRollupCountryViewModel, 1),
                )
            }
        }
    }
}
