/*
 * Turns typed text into email tags for the tag input row. It either keeps the in-progress text in
 * textDelegate or commits a valid address by handing onTagsChange a new list with it appended,
 * then clearing the field.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.runtime.MutableState

/**
 * Mode 0 handles the keyboard Done action; any other mode handles text changes,
 * where a trailing comma or newline commits the typed tag.
 */
class TagInputCallback(
    private val onTagsChange: (List<String>) -> Unit,
    private val tags: List<String>,
    private val textDelegate: MutableState<String>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                // This mode ignores its argument and reads the field's current text. Blank or
                // invalid text is left in the field.
                val raw = textDelegate.value.trim()
                if (raw.isNotEmpty() && raw.isValidEmail()) {
                    onTagsChange(tags + raw)
                    textDelegate.value = ""
                }
            }
            else -> {
                val newText = input as String
                if (!newText.endsWith(",") && !newText.endsWith("\n")) {
                    textDelegate.value = newText
                } else {
                    val raw = newText.trim(',', '\n')
                    if (raw.isNotEmpty() && raw.isValidEmail()) {
                        onTagsChange(tags + raw)
                        textDelegate.value = ""
                    }
                }
            }
        }
    }
}
