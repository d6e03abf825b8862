package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext

/** The AI assistant sheet: its header and install button, both running onInstallClick. */
@Composable
fun AIAssitantDialogUI(onInstallClick: () -> Unit) {
    AiAssistantContent(onInstallClick, LocalContext.current)
}

/** The same sheet, emitted with an explicit composer by hand-written compose steps. */
@Suppress("UNCHECKED_CAST")
@JvmName("AIAssitantDialogUIWithComposer")
fun AIAssitantDialogUI(onInstallClick: () -> Unit, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = { AIAssitantDialogUI(onInstallClick) }
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

/** The AI assistant sheet's install button: it runs the install action. */
class ProfileMenuClickHandler(private val context: Context, private val onInstallClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onInstallClick()
    }
}
