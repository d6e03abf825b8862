package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.window.Dialog

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Bottom-sheet content that immediately shows a Dialog wrapping the secret-team popup.
 */
class CalendarBottomSheetContent(
    val visibleState: MutableState<Any?>,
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
    Function3<ColumnScope, Composer?, Int, Unit> {
    override operator fun invoke(
        `$this$ModalBottomSheet`: ColumnScope,
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        // Skips only if no parameter changed and the composer allows skipping; the ColumnScope
        // bits do not force recomposition.
        if (`$changed` and 0x51 == 0x10
            && `$composer`!!.skipping
        ) {
            `$composer`.skipToGroupEnd()
        } else {
            val composer = `$composer`!!
            // The dismiss callback is remembered per visibleState so the Dialog gets a stable
            // lambda between recompositions.
            composer.startReplaceGroup(551056957)
            val changed = composer.changed(visibleState)
            var onDismiss = composer.rememberedValue()
            if (changed || onDismiss == Composer.Empty) {
                // Tag 12 picks this dismiss behaviour for visibleState, while the popup's own
                // dismiss uses 13 on the same state.
                onDismiss = FlagResetAction(visibleState, 12)
                composer.updateRememberedValue(onDismiss)
            }
            composer.endReplaceGroup()
            // Dismissing the Dialog and dismissing the popup both reset visibleState, because
            // SecretTeamPopupContent receives it as teamSelectionState.
            Dialog(
                onDismiss as () -> Unit,
                null,
                rememberComposableLambda(
                    -1163539788,
                    true,
                    SecretTeamPopupContent(
                        visibleState, selectedTeamState, secretNameState, secretMembersState,
                        secretSearchState, secretFilterState, secretSortState,
                        secretErrorState, secretLoadingState, secretSelectedState,
                        secretVisibleState, secretDialogState, secretConfirmState,
                        secretCancelState, secretTitleState, secretSubtitleState,
                        stateSlot1, stateSlot2, stateSlot3, stateSlot4, stateSlot5,
                        stateSlot6, stateSlot7, stateSlot8, stateSlot9, stateSlot10,
                        stateSlot11, stateSlot12, stateSlot13, stateSlot14, stateSlot15,
                        stateSlot16, stateSlot17, stateSlot18, stateSlot19, stateSlot20,
                        stateSlot21, stateSlot22, stateSlot23, stateSlot24, stateSlot25,
                        stateSlot26, stateSlot27, stateSlot28, stateSlot29, stateSlot30, stateSlot31,
                        calenderViewModel, colorModel, title, subtitle, footer,
                        teamListRef, selectedTeamRef, coroutineScope
                    ),
                    composer, 54
                ),
                composer, 384, 2
            )
        }
    }
}
