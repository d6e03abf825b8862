/*
 * Builds a callable object that can be passed wherever a () -> Unit click handler is expected.
 * When invoked, it writes a preset key and a display label into two MutableStates supplied by the
 * caller. The preset is picked by presetIndex, and the start and end dates are only formatted into
 * the label; they are not computed here.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ms.engage.R
import com.ms.engage.utils.toMangoDateFormat
import java.time.LocalDate

// Applies one of the preset ranges (this/last week, this/last month) to the dialog's selection state
class TimeFilterPresetAction(
    private val context: Context,
    private val startDate: LocalDate?,
    private val endDate: LocalDate?,
    private val selected: MutableState<String>,
    private val selectedFormatString: MutableState<String>,
    private val presetIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 maps to THIS_WEEK, 1 to LAST_WEEK and 2 to THIS_MONTH; any other value,
        // including negative numbers, falls through to LAST_MONTH.
        when (presetIndex) {
            0 -> {
                selected.value = "THIS_WEEK"
                // The label is the localized preset name, then " #", the start date, " - " and the
                // end date. Both dates must be non-null or `!!` throws, and because the key is
                // written first, a throw leaves the key updated but the label unchanged.
                selectedFormatString.value = context.getString(R.string.str_this_week).plus(" #").plus(startDate!!.toMangoDateFormat()).plus(" - ").plus(endDate!!.toMangoDateFormat())
            }
            1 -> {
                selected.value = "LAST_WEEK"
                selectedFormatString.value = context.getString(R.string.str_last_week).plus(" #").plus(startDate!!.toMangoDateFormat()).plus(" - ").plus(endDate!!.toMangoDateFormat())
            }
            2 -> {
                selected.value = "THIS_MONTH"
                selectedFormatString.value = context.getString(R.string.str_this_month).plus(" #").plus(startDate!!.toMangoDateFormat()).plus(" - ").plus(endDate!!.toMangoDateFormat())
            }
            else -> {
                selected.value = "LAST_MONTH"
                selectedFormatString.value = context.getString(R.string.str_last_month).plus(" #").plus(startDate!!.toMangoDateFormat()).plus(" - ").plus(endDate!!.toMangoDateFormat())
            }
        }
    }
}
