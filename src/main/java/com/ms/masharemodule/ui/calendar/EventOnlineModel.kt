package com.ms.masharemodule.ui.calendar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

/**
 * An online meeting option of an event (custom, Microsoft Teams, Zoom, live stream): the label
 * shown and its source key ("custom_event", "microsoft_team_event", "zoom_event", ...).
 */
data class EventOnlineModel(
    val label: String,
    val source: String
)

/** A row of the online options menu: the option's label. */
@Composable
fun EventItemOnline(option: EventOnlineModel, colorModel: ColorModel) {
    Text(text = option.label, color = toComposeColor(colorModel.black_dark))
}
