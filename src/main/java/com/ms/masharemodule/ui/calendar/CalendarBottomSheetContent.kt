/*
 * Hosts the secret-team selection popup inside a modal bottom sheet's column. The invoke method
 * wraps a Dialog around a SecretTeamPopupContent built from this class's fields and invokes that
 * popup at once. The class does no work of its own on the state. It carries every MutableState,
 * the view model, the colour model, the texts, both shared list references and the coroutine scope
 * down one level, so the dialog and the popup read and write the same state objects the caller
 * created. visibleState is used twice: it drives the dialog's dismiss action here and becomes the
 * popup's teamSelectionState.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog

import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.model.AttendeesUserModel
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.model.MeetingResponseJson
import com.ms.masharemodule.model.StreamingProviderItemModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo
import com.ms.masharemodule.ui.common.ColorModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Every field is passed on unchanged, in declaration order, to SecretTeamPopupContent. A field
 * added, removed or reordered here must be changed the same way in that class and in the call
 * below. Many neighbouring fields share the type MutableState<String>, so swapping two of them
 * still compiles but sends one value into another's slot. teamListRef and selectedTeamRef are
 * Ref.ObjectRef holders, and any other holder of the same reference can replace their element.
 */
class CalendarBottomSheetContent(
    val visibleState: MutableState<Boolean>,
    val selectedTeamState: MutableState<String>,
    val secretNameState: MutableState<Int>,
    val secretMembersState: MutableState<CustomEventSettingItemModel?>,
    val secretSearchState: MutableState<String>,
    val secretFilterState: MutableState<String>,
    val secretSortState: MutableState<String>,
    val secretErrorState: MutableState<Int?>,
    val secretLoadingState: MutableState<String>,
    val secretSelectedState: MutableState<String>,
    val secretVisibleState: MutableState<String>,
    val secretDialogState: MutableState<String>,
    val secretConfirmState: MutableState<StreamingProviderItemModel?>,
    val secretCancelState: MutableState<MeetingResponseJson?>,
    val secretTitleState: MutableState<String>,
    val secretSubtitleState: MutableState<String>,
    val stateSlot1: MutableState<String>,
    val stateSlot2: MutableState<String>,
    val stateSlot3: MutableState<String>,
    val stateSlot4: MutableState<String>,
    val stateSlot5: MutableState<String>,
    val stateSlot6: MutableState<String>,
    val stateSlot7: MutableState<Boolean>,
    val stateSlot8: MutableState<String>,
    val stateSlot9: MutableState<String>,
    val stateSlot10: MutableState<String>,
    val stateSlot11: MutableState<MutableList<String>?>,
    val stateSlot12: MutableState<String>,
    val stateSlot13: MutableState<Int>,
    val stateSlot14: MutableState<Boolean>,
    val stateSlot15: MutableState<Boolean>,
    val stateSlot16: MutableState<Boolean>,
    val stateSlot17: MutableState<String>,
    val stateSlot18: MutableState<String>,
    val stateSlot19: MutableState<Int>,
    val stateSlot20: MutableState<TimeZoneInfo?>,
    val stateSlot21: MutableState<CompanyResourceModel?>,
    val stateSlot22: MutableState<CompanyResourceModel?>,
    val stateSlot23: MutableState<CompanyResourceModel?>,
    val stateSlot24: MutableState<LocationGroupModel?>,
    val stateSlot25: MutableState<Boolean>,
    val stateSlot26: MutableState<String>,
    val stateSlot27: MutableState<String>,
    val stateSlot28: MutableState<Int>,
    val stateSlot29: MutableState<MutableList<String>>,
    val stateSlot30: MutableState<Boolean>,
    val stateSlot31: MutableState<Boolean>,
    val calenderViewModel: CalenderViewModel,
    val colorModel: ColorModel,
    val title: String,
    val subtitle: String,
    val footer: String,
    val teamListRef: Ref.ObjectRef<MutableList<AttendeesTeamModel>>,
    val selectedTeamRef: Ref.ObjectRef<MutableList<AttendeesUserModel>>,
    val coroutineScope: CoroutineScope
) {
    // Composes inside the bottom sheet's ColumnScope. Each recomposition builds a fresh
    // SecretTeamPopupContent from the current field values. The dismiss action is kept across
    // recompositions for as long as visibleState is the same object.
    @Composable
    operator fun invoke(`$this$ModalBottomSheet`: ColumnScope) {
        // The dismiss callback is remembered per visibleState so the Dialog gets a stable
        // lambda between recompositions. Tag 12 picks this dismiss behaviour for
        // visibleState, while the popup's own dismiss uses 13 on the same state.
        val onDismiss = remember(visibleState) { FlagResetAction(visibleState, 12) }
        // Dialog calls onDismiss when the user asks to leave, for example by pressing back or
        // tapping outside under the default dialog properties. It shows the popup content in its
        // own window above the sheet.
        Dialog(onDismiss) {
            // The trailing () calls the new instance's invoke straight away inside the dialog's
            // content. visibleState goes in first, and the popup takes it as teamSelectionState.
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
            )()
        }
    }
}
