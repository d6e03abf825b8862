package com.ms.engage.ui.picker

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt

/**
 * Restart lambda that re-invokes the list composable with the arguments it captured when it last
 * ran.
 */
class ListUIContentLambda(
    val selectedList: ArrayList<*>,
    val other: ArrayList<*>,
    val showEmptyState: Boolean,
    val function: (Any?, Any?) -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
    val caseIndex: Int
) : (Composer, Int) -> kotlin.Unit {

    /**
     * Setting bit 1 of changedFlags, then passing it through updateChangedFlags, marks the call as
     * forced so the restarted composable recomposes.
     */
    override fun invoke(composer: Composer, i: Int) {
        @Suppress("UNCHECKED_CAST")
        when (caseIndex) {
            // caseIndex 0 restarts the drop-down list, and anything else restarts the location
            // list.
            0 -> {
                com.ms.engage.ui.picker.DropDownDialogUIKt.ShowDropDownListUI(selectedList as ArrayList<com.ms.engage.model.PickerCommonModal>, other as ArrayList<com.ms.engage.model.PickerCommonModal>, showEmptyState, function, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1), defaultFlags)
            }
            else -> {
                com.ms.engage.ui.picker.locationpicker.LocationDialogUIKt.ShowListUI(selectedList as ArrayList<com.ms.engage.model.PickerCommonModal>, other as ArrayList<com.ms.engage.model.PickerCommonModal>, showEmptyState, function, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1), defaultFlags)
            }
        }
    }
}
