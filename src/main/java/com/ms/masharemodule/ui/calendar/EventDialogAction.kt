/*
 * Handles two clicks in the event dialog, chosen by kind, and clears focus first in both cases.
 * Kind 0 builds a web address from the colour model's domain and user ID and opens it in a web
 * view. Any other kind marks the selection only when the user may change event colours or is an
 * admin.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.ms.masharemodule.ui.common.ColorModel

class EventDialogAction(
    val focusManager: FocusManager,
    val colorModel: ColorModel,
    val selectionState: MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                this.focusManager.clearFocus()
                val oauthUrl: String = this.colorModel.mangodomainURL +
                    "/oauth2/widget_init?provider=M&from=OFFICE365_WIDGET&location=L21vYmlsZS9wYWdlcy9kYXNoYm9hcmQ=&current_felix_id=" +
                    this.colorModel.loginUserID
                var url: String = oauthUrl
                // The Zoom address replaces the default only when the state holds exactly the
                // string zoom_event; any other value, including null, keeps the default.
                if (this.selectionState.value == "zoom_event") {
                    url = this.colorModel.mangodomainURL +
                        "/user/settings/services/new?provider=Zoom&from=mobile_zoom_widget&location=L21vYmlsZS9wYWdlcy9kYXNoYm9hcmQ=&repository_type=Zoom&current_felix_id=" +
                        this.colorModel.loginUserID +
                        "&from_event_dialog=true&is_live_broadcast=false&is_mobile=true"
                }
                this.colorModel.openWebView(url)
                return
            }

            else -> {
                this.focusManager.clearFocus()
                if (!this.colorModel.userChangeEventColorSetting && !this.colorModel.isAdmin) {
                    return
                }
                // Unlike kind 0, which compares this state to a string, this branch writes the
                // Boolean true into it.
                this.selectionState.value = true
            }
        }
    }
}
