package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * An outlined text field whose whole text is selected when it gains focus, so typing replaces
 * it; [enabled] lets it take input, and each change goes to [onValueChange].
 */
@Composable
fun OutLineTextFieldAutoSelected(
    textState: MutableState<TextFieldValue>,
    enabled: Boolean,
    onValueChange: (TextFieldValue) -> Unit
) {
    OutlinedTextField(
        value = textState.value,
        onValueChange = onValueChange,
        enabled = enabled,
        singleLine = true,
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focus ->
                if (focus.isFocused) {
                    val text = textState.value.text
                    textState.value = textState.value.copy(selection = TextRange(0, text.length))
                }
            }
    )
}
