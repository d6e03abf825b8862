/*
 * Renders the underline button of a rich text toolbar as a lazy list item. It is highlighted when
 * the span style at the editor's cursor or selection includes an underline, and a click toggles an
 * underline-only span style on the shared RichTextState.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatUnderlined
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import com.mohamedrejeb.richeditor.model.RichTextState

class UnderlineStyleItem(
    val editorState: RichTextState,
    val colorModel: ColorModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val style = editorState.currentSpanStyle
        // textDecoration may be null or a combined decoration such as underline plus line-through,
        // so contains is used and a null result counts as not underlined.
        val isUnderline =
            style.textDecoration?.contains(
                TextDecoration.Underline
            ) == true
        // The click toggles underline on and off.
        RichTextStyleButton(
            onClick = {
                editorState.toggleSpanStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline)
                )
            },
            icon = Icons.Outlined.FormatUnderlined,
            toComposeColor(colorModel.black_dark),
            isSelected = isUnderline,
            colorModel = colorModel
        )
    }
}
