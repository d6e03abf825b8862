/*
 * Lets the user pick a task time filter in a bottom sheet. ShowTaskTimeFilter opens the sheet and
 * hosts ShowDialogUI. ShowDialogUI keeps the selected option, the custom range label and the start
 * and end dates as remembered state, and passes all of them to TimeFilterOptions. Tapping Done
 * checks a custom range with checkDateError, then reports the selection, label and start and end
 * millis back up through the callbacks, and the sheet closes. ShowDatePicker and showDialog are
 * the building blocks for showing one date and editing it through the slide date-time picker.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.R
import com.ms.engage.datetimepicker.SlideDateTimeListener
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.myLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Check mark icon shown at the end of the enclosing box.
 */
@Composable
fun BoxScope.ShowCheckUI() {
    // The word is drawn in the fa_regular_400 font, so what appears depends on that font's glyphs
    // rather than on the plain letters.
    Text(
        text = "check",
        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 8.dp),
        style = TextStyle(
            color = Color(0xFF0671C6),
            fontSize = 16.sp,
            fontWeight = FontWeight(300),
            fontFamily = FontFamily(Font(R.font.fa_regular_400)),
            textAlign = TextAlign.Center,
        )

    )
}

/**
 * Draws a label on the left and a rounded chip on the right; tapping the chip runs function, which
 * is where a caller would open a picker such as showDialog.
 */
@Composable
fun ShowDatePicker(
    label:String,
    date:Date?,
    function: () -> Unit
) {

    val currentContext = LocalContext.current
    // Passing this source together with indication = null makes the chip clickable without any
    // press ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
            modifier = createRoundedBackground(
                    4f,
                    Modifier.clickable(interactionSource = interactionSource,
                            indication = null) { function() }
                        .align(Alignment.CenterEnd)
                        .wrapContentWidth()
                        .height(30.dp),
                    Color(0x1F767680)
                )
                .padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp)
        ){
            Text(
                text = run {
                    val dateStr: String
                    // A null date shows the select-date placeholder instead of a formatted date,
                    // so an unset end of a range is still tappable.
                    if (date != null) {
                        dateStr = TimeUtility.formatDateOnlyToString(date.time)
                    } else
                    {
                        dateStr = currentContext.getString(R.string.select_date_str)
                    }
                    dateStr
                },
                style = TextStyle(
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                ),
            )
        }
        Text(
            text = label,
            modifier = Modifier.align(Alignment.CenterStart),
            style = TextStyle(
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight(400),
                lineHeight = 22.sp
            ),
        )
    }
}


/**
 * The remembered state holders are built here and shared by reference with TimeFilterOptions, so
 * both this header and the option list read the same selection and dates.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun ShowDialogUI(
    startDate:String,
    endDate:String,
    selectedFilter: String,
    update:(selection: String, customText: String, fromDate: Long, endDate: Long) -> Unit,
) {
    var selectedOptions = remember { mutableStateOf(selectedFilter) }
    var customOptionDate = remember { mutableStateOf("") }
    val currentContext = LocalContext.current
    // True only while the selection matches CUSTOM_DATE_RANGE, ignoring case, and it recomputes
    // whenever selectedOptions changes.
    var isEnabled = remember {derivedStateOf { selectedOptions.value.equals("CUSTOM_DATE_RANGE", true) } }


    // The default range runs from one month before now up to now. Calendar clamps the day, so the
    // 31st of a month followed by a 30-day month falls back to the 30th.
    val calendar: Calendar = Calendar.getInstance()
    val cal: Calendar = calendar.clone() as Calendar
    cal.add(Calendar.MONTH, -1)
    // Incoming dates must be in year/month/day form with slashes and are parsed in the default
    // locale and time zone, which gives midnight of that day.
    val sdf: DateFormat = SimpleDateFormat("yyyy/MM/dd")

    var fromCal = cal
    // An empty or unparsable startDate keeps the one-month-back default, because the exception is
    // swallowed before fromCal is replaced.
    if (startDate.isNotEmpty()) {
        try {
            val date = sdf.parse(startDate)
            fromCal = Calendar.getInstance()
            fromCal.setTime(date!!)
        } catch (pe: Exception) {
        }
    }

    // The same rule holds for endDate: an empty or bad value leaves toCal at the current moment.
    var toCal = calendar
    if (endDate.isNotEmpty()) {
        try {
            val date = sdf.parse(endDate)
            toCal = Calendar.getInstance()
            toCal.setTime(date!!)
        } catch (pe: Exception) {
        }
    }

    // remember captures the parsed dates only on first composition. Later recompositions parse
    // again, but they do not overwrite dates the user has already changed.
    val initialCustomStart = remember { mutableStateOf<Date?>(Date(fromCal.timeInMillis)) }
    val initialCustomEnd = remember { mutableStateOf<Date?>(Date(toCal.timeInMillis)) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

        ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),contentAlignment = Alignment.TopStart
        ) {
            Text(stringResource(R.string.str_time_periods), modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590),
                    textAlign = TextAlign.Center,
                )
            )
            // This runs during composition, so every recomposition while custom is selected
            // rebuilds the label from the current start and end dates.
            if (selectedOptions.value.equals("CUSTOM_DATE_RANGE", true))
            {
                // The label takes the form custom-range text, then " #", then start, " - ", end. A
                // null date is formatted from 0 millis.
                val customRange = currentContext.getString(R.string.str_custom_rang) +
                    " #" + TimeUtility.formatDateOnlyToString(initialCustomStart.value?.time ?: 0L) +
                    " - " + TimeUtility.formatDateOnlyToString(initialCustomEnd.value?.time ?: 0L)
                customOptionDate.value = customRange
            }

            Text(
                text = stringResource(R.string.done),
                modifier = Modifier
                    .padding(end = 8.dp)
                    .align(Alignment.CenterEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // A custom range is applied only when its dates are valid
                        val isCustom = selectedOptions.value.equals("CUSTOM_DATE_RANGE", true)
                        // Non-custom options are reported at once. A custom range is reported only
                        // when checkDateError returns true, and otherwise its alert is shown and
                        // the sheet stays open.
                        if (!isCustom || checkDateError(initialCustomStart.value, initialCustomEnd.value, currentContext)) {
                            update(
                                selectedOptions.value,
                                customOptionDate.value,
                                initialCustomStart.value?.time ?: 0L,
                                initialCustomEnd.value?.time ?: 0L
                            )
                        }
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                ),
            )
        }

        // TimeFilterOptions receives the context and the shared state holders, and
        // DateFilterContent is called on it to draw the option list inside the card.
        Card(
            modifier = Modifier.padding(horizontal = 16.dp)
                .fillMaxWidth().padding(bottom = 20.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.cardWhite),
            )
        ) {

            TimeFilterOptions(
                currentContext,
                isEnabled,
                selectedOptions,
                customOptionDate,
                initialCustomStart,
                initialCustomEnd
            ).run { DateFilterContent() }
        }
    }
}

/**
 * ModalBottom sheet to choose option
 */
@Composable
fun ShowTaskTimeFilter(
    startDate:String,
    endDate:String,
    selectedFilter: String,
    closeDialog: () -> Unit,
    onValueSelected: (selection: String, customText: String, fromDate: Long, endDate: Long) -> Unit,
) {

    // skipPartiallyExpanded makes the sheet open straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showBottomDialog = remember { mutableStateOf(true) }

    // Once this flag goes false the sheet leaves composition. Nothing here sets it back to true,
    // so callers reopen it by composing this function afresh.
    if(showBottomDialog.value) {
        // Keyed on closeDialog, the same dismiss lambda is reused across recompositions unless the
        // caller passes a new callback.
        val dismissAction = remember(closeDialog) {
            {
                showBottomDialog.value = false
                closeDialog()
            }
        }
        ModalBottomSheet(
            onDismissRequest = dismissAction,
            sheetState = sheetState,
            containerColor = colorResource(id = R.color.bottomSheetBG),
        ) {
            // Done hides the sheet before calling onValueSelected, and it does not call
            // closeDialog. Only a dismiss such as a swipe or an outside tap calls closeDialog.
            ShowDialogUI(
                startDate,
                endDate,
                selectedFilter
            ) { selection, customText, fromDate, toDate ->
                showBottomDialog.value = false
                onValueSelected(selection, customText, fromDate, toDate)
            }
        }
    }
}



/**
 * Returns true when the range is accepted and false after showing an error alert. current must be
 * a BaseActivity, because the alert path casts it.
 */
fun checkDateError(
    fromDate: Date?,
    toDate: Date?,
    current: Context,
): Boolean {
    // hasError keeps its value true when the range is accepted and is set to false for each
    // rejection. If either date is null, nothing is checked and true is returned.
    var hasError = true

    if(fromDate != null && toDate != null)
    {
        val mills: Long = toDate.time - fromDate.time
        // DAYS.convert truncates toward zero. An end 23 hours before the start gives 0 days and
        // passes, while one 25 hours before gives -1 and fails.
        val days: Long = TimeUnit.DAYS.convert(mills, TimeUnit.MILLISECONDS)
        myLog(days.toString())
        // A negative count means the end is at least one whole day before the start.
        if (days < 0) {
            hasError = false
            UiUtility.showAlertDialog(current as BaseActivity, current.getString(R.string.str_fromtodate_error), current.getString(R.string.error_dialog_title))
        } else if (days > 365) {
            hasError = false
            UiUtility.showAlertDialog(current as BaseActivity, current.getString(R.string.date_error_365), current.getString(R.string.error_dialog_title))
        }
    }

    return hasError
}


/**
 * Opens the date-only slide picker and reports the chosen day to selectedDate in epoch millis.
 */
fun showDialog(
    current: Context,
    currentValue:Date?,
    selectedDate: (endDate:Long) -> Unit
) {
    try {
        // The picker is shown through the activity's support fragment manager, so current has to
        // be a BaseActivity.
        val builder = SlideDateTimePicker.Builder((current as BaseActivity).supportFragmentManager)
        val now = Calendar.getInstance(TimeZone.getDefault())
        // The picker starts on currentValue, or on now when currentValue is null.
        builder
            .setListener(object : SlideDateTimeListener() {
                override fun onDateTimeSet(date: Date) {
                    myLog("$date")
                    selectedDate(date.time)
                }
                override fun onDateTimeClear() {
                    // Clearing reports 0 millis, which callers receive in place of a date.
                    selectedDate(0)
                }

                // Cancelling reports nothing, so the caller's date stays as it was.
                override fun onDateTimeCancel() {

                }
            })
            .setInitialDate(Date(currentValue?.time ?: now.timeInMillis))
            .setShowDateOnly(true)

        builder.setTodayDisabled(true)
        builder.build().show()
    } catch (e: Exception) {
        // Any failure while building or showing the picker, including a failed cast, is only
        // printed, and no picker appears.
        e.printStackTrace()
    }
}
