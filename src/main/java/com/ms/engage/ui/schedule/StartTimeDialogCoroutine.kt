/*
 * Lets the user pick a start time for one availability entry through a single-choice dialog. The
 * caller's Compose states and item list are updated in place. showDialog preselects the row
 * matching fromTime. Choosing a row runs onStartTimeSelected, which writes start_date as seconds,
 * refreshes fromTime, records the index, recomputes alphaValue over the whole list and closes the
 * dialog.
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
 * Every write targets addAvailabilityItemArray[index], so index must lie within that list.
 */
internal class StartTimeDialogCoroutine(
    private val currentContext: Context,
    private val timeIntervalArray: List<String>,
    private val addAvailabilityItemArray: List<LastWeekAvailabilityItem>,
    private val index: Int,
    private val fromTime: MutableState<String>,
    private val selectedFromTimeIndex: MutableIntState,
    private val weekDayDate: String,
    private val sdf: SimpleDateFormat,
    private val alphaValue: MutableFloatState
) {
    suspend fun showDialog() {
        // Waits 500 ms before building the dialog; this is a suspend call, so it needs a
        // coroutine.
        delay(500)
        val builder = AlertDialog.Builder(currentContext, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(currentContext.getString(R.string.str_select_time))
        builder.setIcon(0)
        builder.setCancelable(true)

        builder.setPositiveButton(R.string.cancel_txt) { dialog, which -> dismissDialog(dialog, which) }
        // A fromTime that is not in timeIntervalArray gives -1, which is replaced by 0. For
        // example, a label at position 4 preselects row 4, while an unknown one preselects row 0.
        selectedFromTimeIndex.intValue = timeIntervalArray.indexOf(fromTime.value).takeIf { it != -1 } ?: 0
        addAvailabilityItemArray[index].selectedFromTimeIndex = selectedFromTimeIndex.intValue

        val adapter = RadioButtonAdapter(
            currentContext,
            ArrayList(mutableListOf(*timeIntervalArray.toTypedArray())),
            R.layout.radio_button_adapter_list_item
        )

        // Clicking a row does not wait for a button; onStartTimeSelected runs immediately and
        // dismisses the dialog itself.
        val dialog: AlertDialog = builder.setSingleChoiceItems(
            adapter, selectedFromTimeIndex.intValue
        ) { dialogInterface, which ->
            onStartTimeSelected(
                weekDayDate,
                timeIntervalArray,
                sdf,
                addAvailabilityItemArray,
                index,
                alphaValue,
                selectedFromTimeIndex,
                fromTime,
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

        fun onStartTimeSelected(
            weekDayDate: String,
            timeIntervalArray: List<String>,
            sdf: SimpleDateFormat,
            addAvailabilityItemArray: List<LastWeekAvailabilityItem>,
            index: Int,
            alphaValue: MutableFloatState,
            selectedFromTimeIndex: MutableIntState,
            fromTime: MutableState<String>,
            dialog: DialogInterface,
            which: Int
        ) {
            selectedFromTimeIndex.intValue = which
            // The parsed text is the weekday date followed by the chosen label, so sdf's pattern
            // must cover both. A null parse gives -1L / 1000, which truncates to 0.
            val date = sdf.parse("$weekDayDate ${timeIntervalArray[selectedFromTimeIndex.intValue]}")
            // Start date is stored as epoch seconds
            val mills = (date?.time ?: -1L) / 1000
            addAvailabilityItemArray[index].start_date = mills.toString()
            // fromTime is derived from the stored start_date, keeping the visible label in step
            // with the saved seconds.
            fromTime.value = getFormattedTime(addAvailabilityItemArray[index].start_date ?: "")
            addAvailabilityItemArray[index].selectedFromTimeIndex = selectedFromTimeIndex.intValue
            // The alpha is recomputed from the full list after this item changes, so the new
            // start_date is included.
            alphaValue.floatValue = setAlphaValue(addAvailabilityItemArray)
            dialog.dismiss()
        }
    }
}
