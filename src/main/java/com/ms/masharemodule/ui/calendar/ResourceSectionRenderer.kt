package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.ms.masharemodule.model.CustomEventSettingItemModel
import com.ms.masharemodule.ui.common.ColorModel

/**
 * Picks one resource section renderer by section and passes it the shared list, selection states,
 * colors and padding unchanged.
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
  @Composable
  internal operator fun invoke(
  ){
    // Section 0 is space resources, 1 resource reservations and 2 location groups; every other
    // value falls through to the other-resources renderer.
    when(section){
      0 -> renderSpaceResourceSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      1 -> renderResourceReservationSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      2 -> renderLocationGroupListSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
      else -> renderOtherResourceSection(eventTab,resourceList,selectedItem,selectedIndex,colorUtil,sectionPadding)
    }
  }
}
