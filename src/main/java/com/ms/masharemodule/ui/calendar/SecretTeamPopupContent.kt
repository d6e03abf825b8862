/*
 * Builds the secret-team selection popup from shared state. It wraps all the caller-owned state,
 * texts, view model, coroutine scope and both list references into one SubmitEventAction for the
 * selection callback. It pairs that with a remembered dismiss action on teamSelectionState. It
 * then hands both, with the colour model and the current team list, to
 * ShowSecretTeamSelectionPopup. Nothing is stored or computed here. The callbacks receive the same
 * MutableState objects the caller holds, so any writes they make appear wherever those states are
 * read.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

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
 * The fields mirror CalendarBottomSheetContent's fields in the same order, except that the first
 * is named teamSelectionState here. That bottom-sheet host passes its visibleState into this slot.
 * Keep both parameter lists and both calls in step, because same-typed neighbours can be swapped
 * without a compile error.
 */
class SecretTeamPopupContent(
    val teamSelectionState: MutableState<Boolean>,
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
    // Takes no receiver, so it can be called from any composable content, as the Dialog content in
    // CalendarBottomSheetContent does.
    @Composable
    operator fun invoke() {
        // The argument order differs from this class's field order. The coroutine scope,
        // teamListRef and the view model come first, selectedTeamRef follows selectedTeamState,
        // and the three texts come last. colorModel is left out here and goes only to the popup.
        // This action is not remembered, so a new instance is made on every recomposition and
        // handed to the popup.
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
        // The dismiss lambda is rebuilt only when teamSelectionState changes identity.
        val onDismiss = remember(teamSelectionState) { FlagResetAction(teamSelectionState, 13) }
        // The list is read at composition time, not kept live.
        ShowSecretTeamSelectionPopup(
            colorModel,
            onTeamSelected,
            onDismiss,
            teamListRef.element
        )
    }
}
