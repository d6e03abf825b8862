/*
 * Renders the bulleted-list button of a rich text toolbar as a lazy list item. It is highlighted
 * while the editor reports an unordered list, and a click toggles that list formatting directly on
 * the shared RichTextState.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FormatListBulleted
import androidx.compose.runtime.Composable
import com.mohamedrejeb.richeditor.model.RichTextState

class UnorderedListStyleItem(
    val editorState: RichTextState,
    val colorModel: ColorModel
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val isUnorderedList = editorState.isUnorderedList
        RichTextStyleButton(
            onClick = {
                editorState.toggleUnorderedList()
            },
            icon = Icons.AutoMirrored.Outlined.FormatListBulleted,
            toComposeColor(colorModel.black_dark),
            isSelected = isUnorderedList,
            colorModel = colorModel
        )
    }
}
