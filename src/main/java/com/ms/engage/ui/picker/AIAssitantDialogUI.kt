package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** The AI assistant sheet: its header and install button, both running onInstallClick. */
@Composable
fun AIAssitantDialogUI(onInstallClick: () -> Unit) {
    AiAssistantContent(onInstallClick, LocalContext.current)
}

/** The AI assistant sheet's install button: it runs the install action. */
class ProfileMenuClickHandler(private val context: Context, private val onInstallClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onInstallClick()
    }
}
