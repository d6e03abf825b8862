/*
 * Draws a check indicator in the given box scope: ShowCheckUI when branch is nonzero, otherwise
 * ShowFilterCheckUI.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class BoxFilterCheckContent(
    val scope: BoxScope,
    val changed: Int,
    val branch: Int
) {
    @Composable
    operator fun invoke() {
        if (branch != 0) {
            scope.ShowCheckUI()
        } else {
            scope.ShowFilterCheckUI()
        }
    }
}
