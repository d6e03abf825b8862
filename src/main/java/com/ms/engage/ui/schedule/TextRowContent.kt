package com.ms.engage.ui.schedule

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/** Shows [text] either as a persistent list item text (kind 0) or as plain button text. */
class TextRowContent(private val text: String, private val kind: Int) {
    @Composable
    operator fun invoke(scope: Any) {
        // Any kind other than 0 falls back to plain Text.
        when (kind) {
            0 -> ShowPersistentText(text)
            else -> Text(text)
        }
    }

}
