/*
 * Calls either the drop-down list composable or the location list composable with the captured
 * lists, empty-state flag and click callback, and exposes the call as a (Composer, Int) function.
 * caseIndex 0 selects the TrackerChoiceModel drop-down list, and any other value selects the
 * OfficeLocationModelLite location list.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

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
     * Setting bit 1 of changedFlags marks the call as
     * forced so the restarted composable recomposes.
     */
    override fun invoke(composer: Composer, i: Int) {
        // The Int passed to invoke is not used, and each call sends changedFlags with its lowest
        // bit set, so 6 becomes 7. The list casts are unchecked, so elements are only type-checked
        // when the composable reads them.
        @Suppress("UNCHECKED_CAST")
        when (caseIndex) {
            0 -> {
                (@Composable { ShowDropDownListUI(selectedList as ArrayList<com.ms.engage.model.TrackerChoiceModel>, other as ArrayList<com.ms.engage.model.TrackerChoiceModel>, showEmptyState, function as (Boolean, com.ms.engage.model.TrackerChoiceModel) -> Unit) } as (Composer, Int) -> Unit)(composer, changedFlags or 1)
            }
            else -> {
                (@Composable { com.ms.engage.ui.picker.locationpicker.ShowListUI(selectedList as ArrayList<com.ms.engage.model.OfficeLocationModelLite>, other as ArrayList<com.ms.engage.model.OfficeLocationModelLite>, showEmptyState, function as (Boolean, com.ms.engage.model.OfficeLocationModelLite) -> Unit) } as (Composer, Int) -> Unit)(composer, changedFlags or 1)
            }
        }
    }
}
