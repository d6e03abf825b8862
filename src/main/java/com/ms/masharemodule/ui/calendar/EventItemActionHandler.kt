/*
 * Handles taps on an event item. actionType 0 passes event_url to colorModel.handleLink, and any
 * other value opens the reminder screen with the event's id and device title. closeDialog runs
 * first in both cases.
 */
package com.ms.masharemodule.ui.calendar

import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.common.ColorModel

/** Opens the event's link or the set-a-reminder screen after closing the dialog. */
class EventItemActionHandler(
    private val colorModel: ColorModel,
    private val closeDialog: () -> Unit,
    private val event: Event,
    private val actionType: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {
                // A null or empty URL returns before closeDialog, so the dialog stays open.
                if (event.event_url == null || event.event_url!!.isEmpty()) return
                closeDialog()
                colorModel.handleLink(event.event_url!!)
            }
            else -> {
                closeDialog()
                colorModel.openSetAReminderScreen(
                    "",
                    "",
                    event.id,
                    event.title_for_device!!,
                )
            }
        }
    }
}
