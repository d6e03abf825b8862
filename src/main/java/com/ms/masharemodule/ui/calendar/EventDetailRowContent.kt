@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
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
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is ignored; the stored bits are forced with bit 1 set before
     * being re-encoded, so recomposition of the row is driven by the captured flags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        EventDetailRow(key, icon, label, value, isDisplay, colorUtil, onClick, detailsExpanded, composer = composer, updateChangedFlags(changedBits or 1),mask)
    }
}
