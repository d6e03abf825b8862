/*
 * Fills a picker dialog's lazy list: a header and rows for the selected entries when there are
 * any, then either an empty-state item or a header followed by rows for the other entries, or a
 * placeholder when there are none. caseIndex 0 uses the drop-down dialog singletons with
 * PickerListItemContent modes 0 and 1. Any other value uses the location dialog singletons with
 * modes 5 and 6. Every row gets the same `function`, so clicks in both sections reach one handler.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.ms.engage.ui.picker.locationpicker.`ComposableSingletons$LocationDialogUIKt`

class LazyListContentLambda(
    val selectedList: ArrayList<*>,
    val showEmptyState: Boolean,
    val other: ArrayList<*>,
    val function: (Any?, Any?) -> kotlin.Unit,
    val caseIndex: Int
) : (Any?) -> kotlin.Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val lazyListScope = p1 as LazyListScope
                // When nothing is selected, the whole selected section, header included, is left
                // out.
                if (!selectedList.isEmpty()) {
                    lazyListScope.item(content = `ComposableSingletons$DropDownDialogUIKt`.`lambda-1`)
                    // items calls the row content once for each index from 0 to size minus 1, and
                    // PickerListItemContent looks up the entry in the list it holds.
                    lazyListScope.items(
                        selectedList.size,
                        itemContent = composableLambdaInstance(1861016719, true, PickerListItemContent(selectedList, function, 0))
                            as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
                // showEmptyState takes precedence over `other`: for example, 2 selected and 5
                // other entries with the flag set give a header, 2 rows and the empty-state item,
                // which is 4 items and none of the other entries.
                if (showEmptyState) {
                    lazyListScope.item(content = `ComposableSingletons$DropDownDialogUIKt`.`lambda-2`)
                } else {
                    val singletons = `ComposableSingletons$DropDownDialogUIKt`
                    lazyListScope.item(content = singletons.`lambda-3`)
                    // With showEmptyState false and no other entries, the list ends with the
                    // header and the placeholder item.
                    if (other.isEmpty()) {
                        lazyListScope.item(content = singletons.`lambda-4`)
                    } else {
                        lazyListScope.items(
                            other.size,
                            itemContent = composableLambdaInstance(1049117931, true, PickerListItemContent(other, function, 1))
                                as @Composable LazyItemScope.(Int) -> Unit
                        )
                    }
                }
            }
            else -> {
                // This branch matches case 0 item for item, but uses the location dialog
                // singletons and row modes 5 and 6.
                val lazyListScope = p1 as LazyListScope
                if (!selectedList.isEmpty()) {
                    lazyListScope.item(content = `ComposableSingletons$LocationDialogUIKt`.`lambda-1`)
                    lazyListScope.items(
                        selectedList.size,
                        itemContent = composableLambdaInstance(674772541, true, PickerListItemContent(selectedList, function, 5))
                            as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
                if (showEmptyState) {
                    lazyListScope.item(content = `ComposableSingletons$LocationDialogUIKt`.`lambda-2`)
                } else {
                    val singletons = `ComposableSingletons$LocationDialogUIKt`
                    lazyListScope.item(content = singletons.`lambda-3`)
                    if (other.isEmpty()) {
                        lazyListScope.item(content = singletons.`lambda-4`)
                    } else {
                        lazyListScope.items(
                            other.size,
                            itemContent = composableLambdaInstance(1935928929, true, PickerListItemContent(other, function, 6))
                                as @Composable LazyItemScope.(Int) -> Unit
                        )
                    }
                }
            }
        }
    }
}
