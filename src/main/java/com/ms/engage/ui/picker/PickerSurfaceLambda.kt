/*
 * Places PickerCardLambda inside a full-width Material 2 Surface and forwards its five constructor
 * values unchanged.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Full-width surface wrapping the picker card.
 */
class PickerSurfaceLambda(
    val title: String,
    val stateHolder: MutableState<Boolean>,
    val onSelect: (Boolean) -> Unit,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
) {
    @Composable operator fun invoke() {
        Surface(modifier = Modifier.fillMaxWidth()) {
            // The trailing () calls the new card's operator invoke, which emits the card inside
            // this Surface.
            PickerCardLambda(title, stateHolder, onSelect, onConfirm, onCancel)()
        }
    }
}
