/*
 * Renders dropdown menu content as one DropdownMenuItem for each element of items. Each item's
 * click goes through a variant-0 ClickActionLambda, which hands the element at that position to
 * onItemSelected and then sets expanded to false to close the menu. The item row content is
 * delegated to TeamSummaryUserItem with the caller's itemContent, the element, its index and the
 * changed flags.
 */
package com.ms.assistantcore.util

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import com.ms.engage.ui.schedule.TeamSummaryUserItem

class DropdownMenuContent(
    val items: List<Any?>,
    val onItemSelected: (Any?) -> Unit,
    val expanded: MutableState<Boolean>,
    val itemContent: (Any?, Any?, Any?, Any?) -> Unit,
    val changedFlags: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(scope: ColumnScope, composer: Composer, intValue: Int) {
        // Skips regenerating the menu items when the masked changed flags equal 16 and the
        // composer is skipping.
        if ((intValue and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Indices follow list order, so the index stored in each click action matches the
            // element shown.
            items.forEachIndexed { index, item ->
                (@Composable {
                DropdownMenuItem(
                    onClick = ClickActionLambda(
                        index = index,
                        primary = onItemSelected,
                        secondary = items,
                        tertiary = expanded,
                        variant = 0,
                    ),
                    content = rememberComposableLambda(
                        498505943,
                        true,
                        TeamSummaryUserItem(itemContent, item, index, changedFlags),
                    ) as @Composable RowScope.() -> Unit,
                )
                } as (Composer, Int) -> Unit)(composer, 0)
            }
        }
    }
}
