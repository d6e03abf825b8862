/*
 * Draws the body of a dropdown menu: an optional themed title header with rounded top corners,
 * above a lazy list of untyped items. The rows are built by LazyDropdownItemsBuilder. How each
 * item looks is left to the MenuItemRenderer, and taps go to onSelect with the item's index and
 * value. When there is a selection, the list scrolls once so the selected row is visible when the
 * menu opens.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class DropdownMenuContent(
    val selectedIndex: Int,
    val title: String?,
    val colorModel: ColorModel,
    val items: List<Any>,
    val itemContent: MenuItemRenderer,
    val onSelect: (Int, Any) -> Unit,
    val expandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // remember keeps this scroll state across recompositions. It is created here rather than
        // passed in, so it starts again at the top whenever this content leaves and re-enters
        // composition.
        val state = rememberLazyListState()
        // A negative index means nothing is selected, so no scroll is attempted and the list stays
        // at its first item.
        if (selectedIndex > -1) {
            // The key is a constant, so the effect runs only when it enters composition. For
            // example, a change from -1 to 3 starts it, but a later change from 3 to 5 does not
            // scroll again.
            LaunchedEffect("ScrollToSelected") {
                // Jumps with no animation, putting the selected row at the top of the viewport as
                // far as the list length allows.
                state.scrollToItem(selectedIndex)
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // --- Optional title header ---
            if (!title.isNullOrEmpty()) {

                // Only the top corners are rounded, so the header's flat bottom edge meets the
                // list below it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = colorModel.themeColor.toComposeColor(),
                            shape = RoundedCornerShape(
                                topStart = 12.dp,
                                topEnd = 12.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // White text is drawn on the theme colour, with 15dp of padding that sets the
                    // header's height.
                    Text(
                        text = title,
                        modifier = Modifier.padding(15.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // This list shares its state with the scroll effect above. The builder gets kind 1,
            // the renderer, the selection callback and expandedState.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                state = state,

                content = LazyDropdownItemsBuilder(
                    items = items,
                    kind = 1,

                    selectedIndex = selectedIndex,
                    itemContent = itemContent,
                    onItemSelected = onSelect,
                    expandedState = expandedState
                )
            )
        }
    }
}
