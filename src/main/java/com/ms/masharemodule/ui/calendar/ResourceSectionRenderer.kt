/*
 * Renders one section of the event resource sheet, picked by the section number, as a bottom-sheet
 * dropdown. Each section filters the shared untyped list down to its own model type and shows it
 * under a localized label. It then writes the picked index and item back into the two caller-owned
 * states. Sections 0, 1 and any other number all render the same company-resource dropdown; only
 * section 2 shows location groups.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.ms.masharemodule.model.CustomEventSettingItemModel
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.ui.common.BottomSheetDropdownLocationGroupSelector
import com.ms.masharemodule.ui.common.BottomSheetDropdownResourceSelector
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_resource
import masharemodule.shared.generated.resources.str_where

/**
 * resourceList may mix types and each section keeps only entries of its own type, so with [group,
 * resA, resB] a resource section is handed [resA, resB], where position 0 is resA.
 */
internal class ResourceSectionRenderer(
    private val eventTab: CustomEventSettingItemModel,
    private val resourceList: List<Any?>,
    private val selectedItem: MutableState<Any?>,
    private val selectedIndex: MutableState<Int>,
    private val colorUtil: ColorModel,
    private val sectionPadding : Dp,
    private val section : Int
) {
  /**
   * Because invoke is composable, it can only be called from inside composition.
   */
  @Composable
  internal operator fun invoke(
  ){
    // For example, section 2 shows location groups, while section 5, like 0, 1 and 3, falls to the
    // else branch and shows company resources.
    when(section){
      0 -> renderSpaceResourceSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      1 -> renderResourceReservationSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      2 -> renderLocationGroupListSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      else -> renderOtherResourceSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
    }
  }
}

// The three resource sections show the company resources of their list (space, reservation or
// other category) in the resource sheet; the choice is written to the section's item and index.
@Composable
internal fun renderSpaceResourceSection(eventTab: CustomEventSettingItemModel, resourceList: List<Any?>, selectedItem: MutableState<Any?>,
    selectedIndex: MutableState<Int>, colorUtil: ColorModel, sectionPadding: Dp) =
    renderCompanyResourceSection(resourceList, selectedItem, selectedIndex, colorUtil, sectionPadding)

@Composable
internal fun renderResourceReservationSection(eventTab: CustomEventSettingItemModel, resourceList: List<Any?>, selectedItem: MutableState<Any?>,
    selectedIndex: MutableState<Int>, colorUtil: ColorModel, sectionPadding: Dp) =
    renderCompanyResourceSection(resourceList, selectedItem, selectedIndex, colorUtil, sectionPadding)

@Composable
internal fun renderOtherResourceSection(eventTab: CustomEventSettingItemModel, resourceList: List<Any?>, selectedItem: MutableState<Any?>,
    selectedIndex: MutableState<Int>, colorUtil: ColorModel, sectionPadding: Dp) =
    renderCompanyResourceSection(resourceList, selectedItem, selectedIndex, colorUtil, sectionPadding)

/**
 * This is the shared body of the three company-resource sections. Its selection lambda sets the
 * index, then the item; both are MutableState, so readers recompose with the new values.
 */
@Composable
private fun renderCompanyResourceSection(resourceList: List<Any?>, selectedItem: MutableState<Any?>,
    selectedIndex: MutableState<Int>, colorUtil: ColorModel, sectionPadding: Dp) {
    // Reading selectedIndex.value here makes this composable recompose whenever the index changes.
    BottomSheetDropdownResourceSelector(
        StringUtil.getMAString(Res.string.str_resource, colorUtil.userLocale), colorUtil,
        resourceList.filterIsInstance<CompanyResourceModel>(), selectedIndex.value,
        { index, item -> selectedIndex.value = index; selectedItem.value = item },
        Modifier.padding(horizontal = sectionPadding)
    )
}

// The location group section lists the domain's location groups under the "where" label.
@Composable
internal fun renderLocationGroupListSection(eventTab: CustomEventSettingItemModel, resourceList: List<Any?>, selectedItem: MutableState<Any?>,
    selectedIndex: MutableState<Int>, colorUtil: ColorModel, sectionPadding: Dp) {
    // This follows the same pattern as the resource dropdown, but keeps only LocationGroupModel
    // entries and labels them with the where string.
    BottomSheetDropdownLocationGroupSelector(
        StringUtil.getMAString(Res.string.str_where, colorUtil.userLocale), colorUtil,
        resourceList.filterIsInstance<LocationGroupModel>(), selectedIndex.value,
        { index, item -> selectedIndex.value = index; selectedItem.value = item },
        Modifier.padding(horizontal = sectionPadding)
    )
}
