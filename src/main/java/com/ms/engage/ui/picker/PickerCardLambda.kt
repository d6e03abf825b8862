/*
 * Wraps InviteCardContent in a full-width Material 3 card with 16dp corners and the cardWhite
 * container colour. Callers build an instance from the content's five arguments, then call it like
 * a function inside a composable.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/**
 * Full-width Material 3 card with rounded corners holding the picker content.
 */
class PickerCardLambda(
    val title: String,
    val stateHolder: MutableState<Boolean>,
    val onSelect: (Boolean) -> Unit,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
) {
    /**
     * Because invoke is an operator, the card is emitted by writing PickerCardLambda(...)() from
     * composable code.
     */
    @Composable operator fun invoke() {
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.cardWhite))) {
            InviteCardContent(title, stateHolder, onSelect, onConfirm, onCancel)
        }
    }
}
