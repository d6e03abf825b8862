/*
 * Fills a composable column menu in one of three forms, fixed by whichever constructor built the
 * object. Each constructor stores its arguments in untyped fields with a set kind, and invoke
 * casts them back by that kind, so a constructor and its branch must agree on which field holds
 * what. Kind 0 shows three entries for a chat message, kind 1 shows a date filter dialog, and kind
 * 2 shows one entry per task action.
 */
package com.ms.assistantcore.ui.compose

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily

import com.ms.assistantcore.nw.model.Message
import com.ms.engage.ui.task.ShowDialogUI
import com.ms.engage.ui.task.TimeFilterSelectionCallback
import com.ms.engage.ui.uac.composeui.UacActionClick
import com.ms.engage.ui.uac.composeui.UacActionContent
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACTaskModel

class MenuContentLambda : @Composable (ColumnScope) -> Unit {
    // Selects which of the menu contents this instance renders
    val kind: Int
    /**
     * By kind 0, 1 or 2, primary holds the message, start date or task; secondary the font, end
     * date or module; tertiary the view model, label filter or index state.
     */
    val primary: Any?
    val secondary: Any?
    val tertiary: Any?
    val state: MutableState<Boolean>
    /**
     * Holds the Context for kinds 0 and 2 and the four-argument save callback for kind 1, while
     * state holds the menu flag in every kind.
     */
    val extra: Any?

    constructor(
        item: Message, font: FontFamily, viewModel: MaGPTViewModel, menuExpand: MutableState<Boolean>, context: Context,
    ) {
        this.kind = 0
        this.primary = item
        this.secondary = font
        this.tertiary = viewModel
        state = menuExpand
        extra = context
    }

    constructor(
        item: UACTaskModel, child: UACModuleModel, context: Context, index: MutableIntState, openState: MutableState<Boolean>,
    ) {
        this.kind = 2
        this.primary = item
        this.secondary = child
        this.extra = context
        this.tertiary = index
        state = openState
    }

    constructor(
        startDateLong: String, endDateLong: String, labelFilter: String, onSaveClick: (Any?, Any?, Any?, Any?) -> Unit, visibleState: MutableState<Boolean>,
    ) {
        this.kind = 1
        this.primary = startDateLong
        this.secondary = endDateLong
        this.tertiary = labelFilter
        this.extra = onSaveClick
        state = visibleState
    }

    @Composable
    override fun invoke(owner: ColumnScope) {
        when (this.kind) {
            0 -> {
                val item = primary as Message
                val font = secondary as FontFamily
                val viewModel = tertiary as MaGPTViewModel
                val menuExpand = state
                // The two selection entries differ only in the last MenuItemSelectClick argument,
                // 0 or 1, and all three entries receive the same menuExpand state.
                DropdownMenuItem(
                    text = MenuItemLabelContent(item, font),
                    onClick = MenuItemSelectClick(item, viewModel, menuExpand, 0),
                )
                DropdownMenuItem(
                    text = MenuItemIconContent(item, font),
                    onClick = MenuItemSelectClick(item, viewModel, menuExpand, 1),
                )
                val context = extra as Context
                DropdownMenuItem(
                    text = MenuItemLogoutContent(viewModel, item, font),
                    onClick = MenuNavigationClick(viewModel, item, context, menuExpand),
                )
            }
            1 -> {
                val startDateLong = primary as String
                val endDateLong = secondary as String
                val labelFilter = tertiary as String
                val onSaveClick = extra as (Any?, Any?, Any?, Any?) -> Unit
                val visibleState = state
                // Keyed on onSaveClick, so the callback object survives recomposition and is
                // rebuilt only when a different save function arrives.
                val callback = remember(onSaveClick) { TimeFilterSelectionCallback(onSaveClick, visibleState) }
                ShowDialogUI(
                    startDateLong,
                    endDateLong,
                    labelFilter,
                    callback,
                )
            }
            else -> {
                val item = primary as UACTaskModel
                // Requires a non-null actions list, else NullPointerException. The counter starts
                // at 0, so three actions give entries 0, 1 and 2, and each index reaches both
                // UacActionContent and UacActionClick.
                val actions = item.actions!!
                var itemIndex = 0
                for (action in actions) {
                    val currentIndex = itemIndex++
                    val accessAction = action
                    val index = tertiary as MutableIntState
                    val child = secondary as UACModuleModel
                    val context = extra as Context
                    DropdownMenuItem(
                        text = UacActionContent(item, currentIndex),
                        onClick = UacActionClick(currentIndex, child, item, accessAction, context, index, state),
                    )
                }
            }
        }
    }
}
