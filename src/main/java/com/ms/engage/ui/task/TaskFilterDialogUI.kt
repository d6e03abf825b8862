/*
 * Builds the task filter dialog screen in Compose and supplies helpers for its custom due-date
 * range. TaskFilterDialogUI copies the view model's filter, sort, team, time-period, project and
 * date selections into remembered Compose state, then passes all of it to TaskFilterScreenContent
 * inside a Scaffold. Date rows use TaskShowDatePicker, which shows a formatted date or a
 * placeholder and runs a callback on tap. taskShowDialog opens a date-only picker that reports the
 * chosen epoch millis, or 0 when cleared. taskCheckDateError validates a from/to pair, and
 * resetToDefault clears both the string and Date forms of the range in UI state and view model.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.datetimepicker.SlideDateTimeListener
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.myLog
import com.ms.engage.widget.FontAwesomeText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun TaskFilterDialogUI(mActivity: TaskFilterActivity, isQueryActive: Boolean, viewModel: TaskFilterViewModel) {

    // Each holder is seeded from the view model only on first composition; later writes to those
    // view model fields do not reach these holders unless code here assigns them.
    val taskFilterMap = remember { mutableStateOf(viewModel.selectedFilterState) }
    val sortSelected = remember { mutableIntStateOf(viewModel.selectedSortingState) }
    val selectedTeamId = remember { mutableIntStateOf(viewModel.selectedTeamState) }
    val timeFilterItem = remember { mutableStateOf(viewModel.selectedTimePeriodState) }
    val fromDate = remember { mutableStateOf(viewModel.selectedFromDatePicker) }
    val toDate = remember { mutableStateOf(viewModel.selectedToDatePicker) }
    val dueDateCustomRangeVisible = remember { derivedStateOf(StateToggleAction<Boolean>(timeFilterItem, 3)) }
    // The view model's selectedProject object itself is remembered, not copied into a new state
    // holder.
    val selectedProject = remember { viewModel.selectedProject }

    val sortHighToLow = remember { mutableIntStateOf(viewModel.selectedSortOrderState) }

    // Stored from/to strings are parsed with Engage.dateFormat in English and in the time zone
    // from TimeUtility, not the device default.
    val dateFormatterCustomPivotTimePeriod = remember { SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH).apply { timeZone = TimeUtility.getTimeZoneObject() }}
    // An empty string means no date was chosen and yields null, so the picker row shows its
    // placeholder; a non-empty string that does not match the format makes parse throw.
    val fromDatePickerDate = remember { mutableStateOf(if (fromDate.value.isNotEmpty()) dateFormatterCustomPivotTimePeriod.parse(fromDate.value) else null) }
    val toDatePickerDate = remember { mutableStateOf(if (toDate.value.isNotEmpty()) dateFormatterCustomPivotTimePeriod.parse(toDate.value) else null) }

    // The Scaffold's content padding arrives as it and is forwarded first to the screen content.
    Scaffold(
        backgroundColor = colorResource(R.color.screen_bg),
        content = { TaskFilterScreenContent(it, isQueryActive, taskFilterMap, viewModel, dueDateCustomRangeVisible, timeFilterItem, fromDate, toDate, fromDatePickerDate, toDatePickerDate, selectedTeamId, selectedProject,mActivity, sortSelected, sortHighToLow
        ) }
    )
}

@Composable
fun TaskShowDatePicker(label: String, date: Date?, function:() -> Unit) {

    // The whole row is the tap target, so a tap on the label opens the picker as well as a tap on
    // the chip.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp, vertical = 8.dp)
        .clickable { function() }) {

        // The date chip is aligned to the end of the Box and the label Text below is aligned to
        // the start, so both share one row.
        Row(modifier = Modifier
            .align(Alignment.CenterEnd)
            .wrapContentWidth()
            .height(30.dp)
            .createRoundedBackground(4f, color = colorResource(id = R.color.multiple_choice_bg_color))
            .padding(start = 10.dp, end = 10.dp, top = 4.dp, bottom = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {

            // A non-null date is formatted from its epoch millis by TimeUtility; null falls back
            // to the localized select-date string.
            val dialogButtonTxt = if (date != null) {
                TimeUtility.formatTimeOfByUserDate(date.time)
            } else LocalContext.current.getString(R.string.select_date_str)

            Text(
                text = dialogButtonTxt,
                style = TextStyle(
                    color = colorResource(R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center
                )
            )
        }

        Text(
            text =  label,
            modifier = Modifier.align(Alignment.CenterStart),
            style = TextStyle(
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}

// Clears the custom date range in both the UI state and the view model.
internal fun resetToDefault(
    fromDate: MutableState<String>,
    toDate: MutableState<String>,
    fromDatePickerDate: MutableState<Date?>,
    toDatePickerDate: MutableState<Date?>,
    viewModel: TaskFilterViewModel
) {
    // Strings and Date holders are cleared together so the picker rows and the filter values
    // agree.
    fromDate.value = ""
    toDate.value = ""
    fromDatePickerDate.value = null
    toDatePickerDate.value = null
    // Clearing the view model too keeps the empty range after this composition's state is dropped.
    viewModel.selectedFromDatePicker = ""
    viewModel.selectedToDatePicker = ""
}

/**
 * Returns true when either date is null or the span is 0 to 365 days; otherwise it shows an alert
 * and returns false, so true means valid. current must be a BaseActivity for the alert cast.
 */
fun taskCheckDateError(fromDate: Date?, toDate: Date?, current: Context): Boolean {

    if (fromDate != null && toDate != null) {

        val appContext = current
        val diff = toDate.time - fromDate.time
        // convert truncates toward zero, so a to-date 12 hours before the from-date gives
        // -43,200,000 ms, which becomes 0 days and passes.
        val diffValue = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
            .toString()
        myLog(diffValue)
        if (diffValue.toLong() < 0) {
            UiUtility.showAlertDialog(
                current as BaseActivity?, appContext.getString(R.string.str_fromtodate_error),
                appContext.getString(R.string.error_dialog_title)
            )
            return false
        } else if (diffValue.toLong() > 365) {
            UiUtility.showAlertDialog(
                current as BaseActivity?,
                appContext.getString(R.string.date_error_365),
                appContext.getString(R.string.error_dialog_title)
            )
            return false
        }
    }
    return true
}

/**
 * current must be a BaseActivity for its fragment manager; any exception while building or showing
 * is caught and printed, so the only effect of a failure is that no dialog appears.
 */
fun taskShowDialog(current: Context, currentValue: Date?, selectedDate: (dateMillis: Long) -> Unit) {

    try {

        val mDialogBuilder = SlideDateTimePicker.Builder((current as BaseActivity).supportFragmentManager)
        // With no current value the picker opens on the present moment in the device's default
        // time zone.
        val currentDate = Calendar.getInstance(TimeZone.getDefault())

        mDialogBuilder.setListener(object : SlideDateTimeListener() {
            override fun onDateTimeSet(date: Date) {
                myLog(date.toString())
                selectedDate(date.time)
            }

            // Cancelling calls nothing, so the caller keeps its existing value.
            override fun onDateTimeCancel() {
            }

            override fun onDateTimeClear() {
                // Clearing reports 0 millis, which the caller must read as no date rather than a
                // real instant.
                selectedDate(0)
            }
        }).setInitialDate(Date(currentValue?.time ?: currentDate.timeInMillis))
            .setShowDateOnly(true)
        mDialogBuilder.setTodayDisabled(true)
        mDialogBuilder.build().show()

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The BoxScope receiver is needed for align, which places the check icon at the end of the
 * enclosing Box.
 */
@Composable
fun BoxScope.ShowFilterCheckUI() {
    FontAwesomeText(
        Modifier
            .wrapContentSize()
            .padding(10.dp)
            .align(Alignment.CenterEnd),
        icon = R.string.far_fa_check,
        fontSize = 17.sp,
        color = colorResource(id = R.color.theme_color),
        style = Constants.FA_ICON_STYLE_LIGHT_INT
    )
}
