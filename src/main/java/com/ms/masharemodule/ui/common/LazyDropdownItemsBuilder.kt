/*
 * Fills a lazy list scope with one row per dropdown item. When invoked, it registers items.size
 * rows and gives each row index to an item-content lambda built from the same list, selection,
 * renderer, callback and expandedState. kind 0 uses largeDropdownItemContent, and any other value
 * uses timeZoneDropdownItemContent.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

class LazyDropdownItemsBuilder(
    val items: List<Any>,
    val selectedIndex: Int,
    val itemContent: MenuItemRenderer,
    val onItemSelected: (Int, Any) -> Unit,
    val expandedState: MutableState<Boolean>,
    val kind: Int

) : Function1<LazyListScope, Unit> {
    override fun invoke(
        p: LazyListScope,
    ) {
        when (kind) {
            0 -> {
                // An empty items list registers no rows. With a null key, rows are identified by
                // position. Because contentType returns null for every index, all rows share one
                // content type.
                p.items(items.size,
                    key = null,
                    contentType = { null },
                    itemContent = composableLambdaInstance(
                        -1091073711,
                        true,
                        largeDropdownItemContent(
                            items = items,
                            selectedIndex = selectedIndex,
                            itemContent = itemContent,
                            onItemSelected =  onItemSelected,
                            expandedState =  expandedState
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit

                )
            }

            else -> {
                p.items(items.size,
                    key = null,
                    contentType = { null },
                    itemContent = composableLambdaInstance(
                        -1091073711,
                        true,
                        timeZoneDropdownItemContent(
                            items = items,
                            selectedIndex = selectedIndex,
                            itemContent = itemContent,
                            onItemSelected =  onItemSelected,
                            expandedState =  expandedState
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }

}
