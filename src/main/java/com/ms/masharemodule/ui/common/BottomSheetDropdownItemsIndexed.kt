/*
 * Shares two builders among three bottom sheet selectors, which differ only in the variant number
 * passed to selectorRow. selectorRow looks up options[index] and uses the variant to pick both the
 * text builder and the check builder. Each builder's result is cast to a composable lambda and
 * invoked inside a Material 3 ListItem on the card white background. The plain list sheet at the
 * end is separate: it walks its list by position and writes false into the given selectedState
 * after reporting the tap.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.ui.utility.TimeZoneInfo

// The rows of the three bottom sheet selectors (DropdownOptionsList): for each selector, $2 gives
// every option the same null content type and $3 draws options[index] with its text and the check
// of the selected row; a click reports (index, option) and closes the sheet (BottomSheetItemSelect).

/** Same null content type for every option; the lookup only checks the index. */
private fun <T> nullContentType(options: List<T>): (Int) -> Any? = { index ->
    options[index]
    null
}

/** One selector row; variant 0 is location group, 1 resource, any other time zone. */
@Suppress("UNCHECKED_CAST")
private fun <T> selectorRow(
    options: List<T>,
    colorUtil: ColorModel,
    onSelectionChange: (Int, T) -> Unit,
    showSheet: MutableState<Boolean>,
    selected: Int,
    variant: Int,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = options[index]
    ListItem(
        headlineContent = {
            val text: Any = when (variant) {
                // Variant 0 requires LocationGroupModel items and variant 1 requires
                // CompanyResourceModel items; any other item type makes the cast throw when the
                // row is drawn. Every other variant, including the 2 used below, treats items as
                // TimeZoneInfo.
                0 -> LocationGroupItemText(colorUtil, item as LocationGroupModel, index, selected)
                1 -> ResourceItemText(colorUtil, item as CompanyResourceModel, index, selected)
                else -> TimeZoneItemText(colorUtil, item as TimeZoneInfo, index, selected)
            }
            val drawText = text as @Composable () -> Unit
            drawText()
        },
        modifier = Modifier.fillMaxWidth().clickable {
            // The row passes its own index and item along with the sheet state and variant, so the
            // handler receives the same pair the row drew.
            BottomSheetItemSelect(onSelectionChange, index, item, showSheet, variant).invoke()
        },
        trailingContent = {
            val check: Any = when (variant) {
                // The check follows the same variant split as the text, and each builder gets the
                // row index and the selected index to compare.
                0 -> SelectedCheckIcon(index, selected, colorUtil)
                1 -> SelectedCheckIconB(index, selected, colorUtil)
                else -> SelectedCheckIconC(index, selected, colorUtil)
            }
            val drawCheck = check as @Composable () -> Unit
            drawCheck()
        },
        colors = ListItemDefaults.colors(containerColor = toComposeColor(colorUtil.cardWhiteColor)),
    )
}

/**
 * The location group pair; its $3 partner passes variant 0, and both must get the same list the
 * rows index into.
 */
fun <T> `BottomSheetDropdownLocationGroupSelectorKt$BottomSheetDropdownLocationGroupSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(
    options: List<T>,
) = nullContentType(options)

fun <T> `BottomSheetDropdownLocationGroupSelectorKt$BottomSheetDropdownLocationGroupSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
    options: List<T>, colorUtil: ColorModel, onSelectionChange: (Int, T) -> Unit, showSheet: MutableState<Boolean>, selected: Int,
) = selectorRow(options, colorUtil, onSelectionChange, showSheet, selected, 0)

/**
 * The resource pair; its $3 partner passes variant 1, the CompanyResourceModel branch.
 */
fun <T> `BottomSheetDropdownResourceSelectorKt$BottomSheetDropdownResourceSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(
    options: List<T>,
) = nullContentType(options)

fun <T> `BottomSheetDropdownResourceSelectorKt$BottomSheetDropdownResourceSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
    options: List<T>, colorUtil: ColorModel, onSelectionChange: (Int, T) -> Unit, showSheet: MutableState<Boolean>, selected: Int,
) = selectorRow(options, colorUtil, onSelectionChange, showSheet, selected, 1)

/**
 * The time zone pair; variant 2 reaches the else branches, so items are cast to TimeZoneInfo and
 * get the SelectedCheckIconC check.
 */
fun <T> `BottomSheetDropdownTimeZoneSelectorKt$BottomSheetDropdownTimeZoneSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$2`(
    options: List<T>,
) = nullContentType(options)

fun <T> `BottomSheetDropdownTimeZoneSelectorKt$BottomSheetDropdownTimeZoneSelector$3$invoke$lambda$3$$inlined$itemsIndexed$default$3`(
    options: List<T>, colorUtil: ColorModel, onSelectionChange: (Int, T) -> Unit, showSheet: MutableState<Boolean>, selected: Int,
) = selectorRow(options, colorUtil, onSelectionChange, showSheet, selected, 2)

/**
 * The rows of a plain list sheet (ListBottomSheet): each item's text, the selected one checked; a
 * click reports (item, index) and closes the sheet through selectedState.
 */
fun LazyListScope.DropdownOptionsList(
    dropDownList: List<Any>,
    colors: ColorModel,
    onItemClick: (item: Any?, index: Int) -> Unit,
    selectedState: MutableState<Any?>,
    selectedIndex: Int,
) {
    // Rows are built by position, so the index reported to onItemClick and compared with
    // selectedIndex is the row's place in dropDownList.
    items(dropDownList.size) { index ->
        val item = dropDownList[index]
        ListItem(
            headlineContent = { Text(text = item.toString(), color = colors.black_dark.toComposeColor()) },
            modifier = Modifier.fillMaxWidth().clickable {
                // The caller hears about the tap first. Only afterwards is false written into
                // selectedState, which is typed Any? here, so readers of that state get a Boolean
                // rather than an item.
                onItemClick(item, index)
                selectedState.value = false
            },
            trailingContent = {
                (SelectedCheckIcon(index, selectedIndex, colors) as @Composable () -> Unit)()
            },
            colors = ListItemDefaults.colors(containerColor = colors.cardWhiteColor.toComposeColor()),
        )
    }
}
