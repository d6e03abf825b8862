/*
 * Shows a yes/no alert for deleting an event's reminder. All its text is looked up through
 * StringUtil in the colour model's userLocale and coloured from the same model. Yes runs a
 * NetworkGuardedAction built from the network flag, the confirm callback, the native handler and
 * the no-network message. No and a tap outside call onDismiss directly, with no network check.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_delete
import masharemodule.shared.generated.resources.str_no
import masharemodule.shared.generated.resources.str_no_network_connection
import masharemodule.shared.generated.resources.str_set_reminder
import masharemodule.shared.generated.resources.str_yes

/**
 * Asks whether the event's reminder is to be deleted (EventPopupContent, "showDeleteReminderPopup").
 * Yes runs onConfirm while the network is available (otherwise the host shows the no-network
 * message); No and a tap outside run onDismiss.
 */
@Composable
fun DeleteReminderDialog(
    viewModel: CalenderViewModel,
    isNetworkAvailable: MutableState<Boolean>,
    nativeHandler: NativeMethodHandler?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Precondition: the view model's colour model must already be set, since the !! throws when it
    // is null.
    val colorUtil = viewModel.colorUtil!!
    val locale = colorUtil.userLocale
    val noNetworkMessage = StringUtil.getMAString(Res.string.str_no_network_connection, locale)
    // The remember keys compare by equality, so the action is rebuilt only when one of these four
    // values changes. A caller that passes a fresh onConfirm lambda on every recomposition causes
    // a rebuild each time.
    val confirm = remember(isNetworkAvailable, onConfirm, nativeHandler, noNetworkMessage) {
        NetworkGuardedAction(isNetworkAvailable, onConfirm, nativeHandler, noNetworkMessage, 0)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(StringUtil.getMAString(Res.string.str_delete, locale), color = colorUtil.ColorText.toComposeColor()) },
        text = { Text(StringUtil.getMAString(Res.string.str_set_reminder, locale), color = colorUtil.ColorText.toComposeColor()) },
        confirmButton = {
            TextButton(onClick = confirm) {
                Text(StringUtil.getMAString(Res.string.str_yes, locale), color = colorUtil.themeColor.toComposeColor())
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(StringUtil.getMAString(Res.string.str_no, locale), color = colorUtil.themeColor.toComposeColor())
            }
        }
    )
}
