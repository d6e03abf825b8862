package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatBold
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.mohamedrejeb.richeditor.model.RichTextState

/**
 * Toolbar button for bold. Its selected state is read from the span style at the current cursor
 * or selection; a click turns bold on or off there.
 */
class BoldStyleItem(
    val editorState: RichTextState,
    val colorModel: ColorModel
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val isBold = editorState.currentSpanStyle.fontWeight == FontWeight.Bold
        RichTextStyleButton(
            onClick = {
                editorState.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold))
            },
            icon = Icons.Outlined.FormatBold,
            toComposeColor(colorModel.black_dark),
            isSelected = isBold,
            colorModel = colorModel
        )
    }
}
