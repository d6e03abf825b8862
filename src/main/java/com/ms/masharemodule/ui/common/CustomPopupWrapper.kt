/*
 * Holds a popup's expand state, transform origin, modifier and content, and passes them unchanged
 * to CustomPopupContent when invoked. Unlike CustomPopupContentWrapper, it takes the origin from
 * the caller instead of deriving it.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin

class CustomPopupWrapper(
    private val expandedStates: MutableTransitionState<Boolean>,
    private val transformOrigin: TransformOrigin,
    private val modifier: Modifier,
    private val content: @Composable ColumnScope.() -> Unit
) {
    @Composable
    operator fun invoke() {
        CustomPopupContent(expandedStates, transformOrigin, modifier, content)
    }
}
