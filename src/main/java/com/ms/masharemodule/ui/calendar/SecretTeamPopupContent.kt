package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Dialog body for picking a secret team; every state holder is passed straight through to the
 * submit action and is never read here.
 */
class SecretTeamPopupContent(
    val teamSelectionState: MutableState<Any?>,
    val selectedTeamState: MutableState<Any?>,
    val secretNameState: MutableState<Any?>,
    val secretMembersState: MutableState<Any?>,
    val secretSearchState: MutableState<Any?>,
    val secretFilterState: MutableState<Any?>,
    val secretSortState: MutableState<Any?>,
    val secretErrorState: MutableState<Any?>,
    val secretLoadingState: MutableState<Any?>,
    val secretSelectedState: MutableState<Any?>,
    val secretVisibleState: MutableState<Any?>,
    val secretDialogState: MutableState<Any?>,
    val secretConfirmState: MutableState<Any?>,
    val secretCancelState: MutableState<Any?>,
    val secretTitleState: MutableState<Any?>,
    val secretSubtitleState: MutableState<Any?>,
    val stateSlot1: MutableState<Any?>,
    val stateSlot2: MutableState<Any?>,
    val stateSlot3: MutableState<Any?>,
    val stateSlot4: MutableState<Any?>,
    val stateSlot5: MutableState<Any?>,
    val stateSlot6: MutableState<Any?>,
    val stateSlot7: MutableState<Any?>,
    val stateSlot8: MutableState<Any?>,
    val stateSlot9: MutableState<Any?>,
    val stateSlot10: MutableState<Any?>,
    val stateSlot11: MutableState<Any?>,
    val stateSlot12: MutableState<Any?>,
    val stateSlot13: MutableState<Any?>,
    val stateSlot14: MutableState<Any?>,
    val stateSlot15: MutableState<Any?>,
    val stateSlot16: MutableState<Any?>,
    val stateSlot17: MutableState<Any?>,
    val stateSlot18: MutableState<Any?>,
    val stateSlot19: MutableState<Any?>,
    val stateSlot20: MutableState<Any?>,
    val stateSlot21: MutableState<Any?>,
    val stateSlot22: MutableState<Any?>,
    val stateSlot23: MutableState<Any?>,
    val stateSlot24: MutableState<Any?>,
    val stateSlot25: MutableState<Any?>,
    val stateSlot26: MutableState<Any?>,
    val stateSlot27: MutableState<Any?>,
    val stateSlot28: MutableState<Any?>,
    val stateSlot29: MutableState<Any?>,
    val stateSlot30: MutableState<Any?>,
    val stateSlot31: MutableState<Any?>,
    val calenderViewModel: CalenderViewModel,
    val colorModel: ColorModel,
    val title: String,
    val subtitle: String,
    val footer: String,
    val teamListRef: Ref.ObjectRef<Any?>,
    val selectedTeamRef: Ref.ObjectRef<Any?>,
    val coroutineScope: CoroutineScope
) :
    Function2<Composer?, Int, Unit> {
    override operator fun invoke(`$composer`: Composer?, `$changed`: Int) {
        // Skips when the $changed bits show unchanged inputs and the composer allows skipping.
        if (`$changed` and 0xB == 2 && `$composer`!!.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            val composer = `$composer`!!
            // A new submit action is built on every recomposition rather than remembered, so it
            // always holds the current states, refs and strings.
            val onTeamSelected = SubmitEventAction(
                coroutineScope, teamListRef, calenderViewModel,
                teamSelectionState, selectedTeamState, selectedTeamRef,
                secretNameState, secretMembersState, secretSearchState, secretFilterState, secretSortState,
                secretErrorState, secretLoadingState, secretSelectedState, secretVisibleState,
                secretDialogState, secretConfirmState, secretCancelState, secretTitleState, secretSubtitleState,
                stateSlot1, stateSlot2, stateSlot3, stateSlot4, stateSlot5,
                stateSlot6, stateSlot7, stateSlot8, stateSlot9, stateSlot10,
                stateSlot11, stateSlot12, stateSlot13, stateSlot14, stateSlot15,
                stateSlot16, stateSlot17, stateSlot18, stateSlot19, stateSlot20,
                stateSlot21, stateSlot22, stateSlot23, stateSlot24, stateSlot25,
                stateSlot26, stateSlot27, stateSlot28, stateSlot29, stateSlot30, stateSlot31,
                title, subtitle, footer
            )
            // The dismiss lambda lives in its own replace group, so its remembered slot cannot
            // shift when sibling content changes.
            composer.startReplaceGroup(227843866)
            val changed = composer.changed(teamSelectionState)
            var onDismiss = composer.rememberedValue()
            // The lambda is rebuilt only when teamSelectionState changes identity, or on first
            // composition when the slot is still empty.
            if (changed || onDismiss == Composer.Empty) {
                onDismiss = FlagResetAction(teamSelectionState, 13)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceGroup()
            // teamListRef.element must already hold a List, or the cast throws; the list is read
            // at composition time, not kept live.
            ShowSecretTeamSelectionPopup(
                colorModel,
                onTeamSelected,
                onDismiss as () -> Unit,
                teamListRef.element as List<Any?>, composer, 0x1008
            )
        }
    }
}
