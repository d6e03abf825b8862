/*
 * Shows a blocking progress dialog. Back press and outside taps are disabled, and its dismiss
 * callback does nothing, so callers hide it by no longer composing it.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ShowProgressDialog(themeColor: String) {
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        ),
        content = {
            FieldClickListener(themeColor)
        }
    )
}
