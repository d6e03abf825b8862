/*
 * Works out where a popup's open and close animation should grow from, based on the popup's
 * placement, then hands that origin to CustomPopupContent with the expand state, modifier and
 * content unchanged.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin

class CustomPopupContentWrapper(
    private val expandedStates: MutableTransitionState<Boolean>,
    private val popupState: PopupState,
    private val modifier: Modifier,
    private val content: @Composable ColumnScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        // Start maps to the left edge (0), CenterHorizontally to the middle (0.5), and any other
        // alignment, such as End, to the right edge (1).
        val transformOriginWidth = when (popupState.horizontalAlignment) {
            Alignment.Start -> 0f
            Alignment.CenterHorizontally -> 0.5f
            else -> 1f
        }
        // A popup shown above its anchor grows from its bottom edge (1), and one shown below grows
        // from its top edge (0).
        val transformOriginHeight = if (popupState.isTop()) {
            1f
        } else {
            0f
        }
        val transformOrigin = TransformOrigin(transformOriginWidth, transformOriginHeight)
        CustomPopupContent(expandedStates, transformOrigin, modifier, content)
    }
}
