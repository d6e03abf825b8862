/*
 * Renders the numbered-list button of a rich text toolbar as a lazy list item. It is highlighted
 * while the editor reports an ordered list, and a click toggles that list formatting directly on
 * the shared RichTextState, with no dialog or extra state involved.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatListNumbered
import androidx.compose.runtime.Composable
import com.mohamedrejeb.richeditor.model.RichTextState

class OrderedListStyleItem(
    val editorState: RichTextState,
    val colorModel: ColorModel
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val isOrderedList = editorState.isOrderedList
        RichTextStyleButton(
            onClick = {
                editorState.toggleOrderedList()
            },
            icon = Icons.Outlined.FormatListNumbered,
            toComposeColor(
                colorModel.black_dark
            ),
            isSelected = isOrderedList,
            colorModel = colorModel
        )
    }
}
