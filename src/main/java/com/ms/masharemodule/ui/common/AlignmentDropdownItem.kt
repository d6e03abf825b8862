/*
 * Draws the alignment dropdown in a lazy list item. The shown label comes from the shared
 * alignment state, and the highlighted alignment comes from the editor's current paragraph. Each
 * pick goes through AlignmentSelectionAction.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.mohamedrejeb.richeditor.model.RichTextState

class AlignmentDropdownItem(
    private val alignment: MutableState<String>,
    private val state: RichTextState,
    private val colorUtil: ColorModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AlignmentDropdownMenu(
            selectedAlignment = alignment.value,
            colorUtil = colorUtil,
            onAlignmentSelected = AlignmentSelectionAction(alignment, state),
            textAlign = state.currentParagraphStyle.textAlign,
        )
    }
}
