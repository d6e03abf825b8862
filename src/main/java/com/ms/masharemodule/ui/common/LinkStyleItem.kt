/*
 * Renders the link button of a rich text toolbar as a lazy list item. It is highlighted when the
 * editor's selection is a link. A click only sets dialogState to true, and the actual link editing
 * is left to whatever observes that flag.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mohamedrejeb.richeditor.model.RichTextState

class LinkStyleItem(
    val dialogState: MutableState<Boolean>,
    val editorState: RichTextState,
    val colorModel: ColorModel
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val isLink = editorState.isLink
        // Keyed on dialogState, so the same click lambda is reused across recompositions until a
        // different state object is passed in.
        val openLinkDialog = remember(dialogState) {
            { dialogState.value = true }
        }
        RichTextStyleButton(
            onClick = openLinkDialog,
            icon = Icons.Outlined.Link,
            toComposeColor(colorModel.black_dark),
            isSelected = isLink,
            colorModel = colorModel
        )
    }
}
