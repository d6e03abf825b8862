package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatItalic
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import com.mohamedrejeb.richeditor.model.RichTextState

/**
 * Toolbar button for italic. Its selected state is read from the span style at the current cursor
 * or selection; a click turns italic on or off there.
 */
class ItalicStyleItem(
    val editorState: RichTextState,
    val colorModel: ColorModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val isItalic = editorState.currentSpanStyle.fontStyle == FontStyle.Italic
        RichTextStyleButton(
            onClick = {
                editorState.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic))
            },
            icon = Icons.Outlined.FormatItalic,
            toComposeColor(colorModel.black_dark),
            isSelected = isItalic,
            colorModel = colorModel
        )
    }
}
