/*
 * Chooses which event dialog to draw from kind and forwards the colors, event details, hash model
 * and callbacks unchanged. kind 0 shows the join-request dialog; any other value, such as 1 or -1,
 * shows the cancel dialog.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import com.ms.masharemodule.model.EventDetailsHashModel
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.ui.common.ColorModel

class EventDialogContent(
    private val colorUtil: ColorModel,
    private val details: MSEventDetails?,
    private val hashModel: EventDetailsHashModel?,
    private val onConfirm: Function1<*, *>,
    private val onDismiss: () -> Unit,
    private val listType: Int,
    private val kind: Int
) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // onConfirm is cast unchecked to (String) -> Unit. Generic parameter types are not
                // checked at runtime, so a function expecting another type fails only when it is
                // actually called.
                ShowSendJoinEventRequestDialog(
                    colorUtil, details, hashModel, onConfirm as (
                        String
                    ) -> Unit, onDismiss
                )
            }

            else -> {
                CancelEventDialog(
                    colorUtil,
                    details,
                    hashModel,
                    onConfirm as (String) -> Unit,
                    onDismiss
                )
            }
        }
    }
}
