package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composable
import com.ms.masharemodule.ui.common.ColorModel

class EventDetailRowContent(
    val key: String,
    val icon: String,
    val label: String,
    val value: String,
    val isDisplay: Boolean,
    val colorUtil: ColorModel,
    val onClick: () -> Unit,
    val detailsExpanded: Boolean,
    val changedBits: Int,
    val mask: Int,
) {
    /**
     * Draws the captured row; changedBits and mask were the compiler's flags for this call.
     */
    @Composable
    operator fun invoke() {
        EventDetailRow(key, icon, label, value, isDisplay, colorUtil, onClick, detailsExpanded)
    }
}
