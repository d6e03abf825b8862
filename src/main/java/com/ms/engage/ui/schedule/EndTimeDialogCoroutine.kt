/*
 * Lets the user pick an end time for one availability entry and writes the choice back into state
 * shared with the caller. showDialog preselects the row matching untilTime and shows a
 * RadioButtonAdapter list. A row click runs onEndTimeSelected, which stores end_date, refreshes
 * untilTime, updates the index and alphaValue, and then dismisses.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ms.engage.R
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.UiUtility
import com.ms.masharemodule.model.LastWeekAvailabilityItem
import java.text.SimpleDateFormat
import kotlinx.coroutines.delay

/**
 * index must be a valid position in addAvailabilityItemArray, because every write goes to that one
 * item.
 */
internal class EndTimeDialogCoroutine(
    private val currentContext: Context,
    private val timeIntervalArray: List<String>,
    private val addAvailabilityItemArray: List<LastWeekAvailabilityItem>,
    private val index: Int,
    private val untilTime: MutableState<String>,
    private val selectedUntilTimeIndex: MutableIntState,
    private val weekDayDate: String,
    private val sdf: SimpleDateFormat,
    private val alphaValue: MutableFloatState
) {
    suspend fun showDialog() {
        // Suspends for 500 ms without blocking the thread, so showDialog must be called from a
        // coroutine.
        delay(500)
        val builder = AlertDialog.Builder(currentContext, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(currentContext.getString(R.string.str_select_time))
        builder.setIcon(0)
        builder.setCancelable(true)

        builder.setPositiveButton(R.string.cancel_txt) { dialog, which -> dismissDialog(dialog, which) }
        // indexOf returns -1 when untilTime matches no label, and that case falls back to row 0,
        // so an unknown value preselects the first entry.
        selectedUntilTimeIndex.intValue = timeIntervalArray.indexOf(untilTime.value).takeIf { it != -1 } ?: 0
        addAvailabilityItemArray[index].selectedUntilTimeIndex = selectedUntilTimeIndex.intValue

        val adapter = RadioButtonAdapter(
            currentContext,
            ArrayList(mutableListOf(*timeIntervalArray.toTypedArray())),
            R.layout.radio_button_adapter_list_item
        )

        // The checked row is the index computed above. Because the adapter holds a copy of
        // timeIntervalArray in the same order, the callback's which is a position in that list.
        val dialog: AlertDialog = builder.setSingleChoiceItems(
            adapter, selectedUntilTimeIndex.intValue
        ) { dialogInterface, which ->
            onEndTimeSelected(
                weekDayDate,
                timeIntervalArray,
                sdf,
                addAvailabilityItemArray,
                index,
                alphaValue,
                selectedUntilTimeIndex,
                untilTime,
                dialogInterface,
                which
            )
        }.create()
        UiUtility.showThemeAlertDialog(dialog, currentContext, currentContext.getString(R.string.str_select_time))
    }

    companion object {
        fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        fun onEndTimeSelected(
            weekDayDate: String,
            timeIntervalArray: List<String>,
            sdf: SimpleDateFormat,
            addAvailabilityItemArray: List<LastWeekAvailabilityItem>,
            index: Int,
            alphaValue: MutableFloatState,
            selectedUntilTimeIndex: MutableIntState,
            untilTime: MutableState<String>,
            dialog: DialogInterface,
            which: Int
        ) {
            selectedUntilTimeIndex.intValue = which
            // sdf's pattern must match the weekday date, a space and the label. If parse returns
            // null, -1L / 1000 truncates to 0 and "0" is stored.
            val date = sdf.parse("$weekDayDate ${timeIntervalArray[selectedUntilTimeIndex.intValue]}")
            // End date is stored as epoch seconds
            val mills = (date?.time ?: -1L) / 1000
            addAvailabilityItemArray[index].end_date = mills.toString()
            // untilTime is rebuilt from the stored seconds, so the text shown follows end_date
            // rather than the raw list label.
            untilTime.value = getFormattedTime(addAvailabilityItemArray[index].end_date ?: "")
            addAvailabilityItemArray[index].selectedUntilTimeIndex = selectedUntilTimeIndex.intValue
            // This runs only after the item is updated, so the new end_date counts toward the
            // recomputed value.
            alphaValue.floatValue = setAlphaValue(addAvailabilityItemArray)
            dialog.dismiss()
        }
    }
}
