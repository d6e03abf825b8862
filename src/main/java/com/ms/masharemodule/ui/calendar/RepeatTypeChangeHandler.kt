/*
 * Reacts to new repeat-interval text in a recurrence form. When the interval moves between "1" and
 * any other value, it swaps the repeat-type dropdown between its singular and plural lists through
 * a shared Ref. In that case it also resets the chosen type to the first entry and clears weekday
 * and monthly selections. It then records the new plurality and rebuilds the summary from the
 * current form state through updateReminderSummaryText. The reset has to come before that call,
 * because the call reads the states' values at that moment.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.runtime.MutableState
import com.ms.masharemodule.ui.common.ColorModel
import kotlin.jvm.internal.Ref

class RepeatTypeChangeHandler(
    private val repeatEventInterval: MutableState<String>,
    private val isMoreThanOneValueSelected: MutableState<Boolean>,
    private val repeatsDropdownTypeArray: Ref.ObjectRef<List<String>>,
    private val repeatsDropdownTypeDataArray: List<String>,
    private val repeatType: MutableState<String>,
    private val repeatTypeIndex: MutableState<Int>,
    private val showWeekDaysSelection: MutableState<Boolean>,
    private val showMonthlyOptions: MutableState<Boolean>,
    private val weekDaysSelected: MutableState<List<String>>,
    private val monthlyRecurringOptionSelected: MutableState<String>,
    private val monthlyRecurringOptionSelectedIndex: MutableState<Int>,
    private val repeatsDropdownTypeDataPuralsArray: List<String>,
    private val reminderSummaryText: MutableState<String>,
    private val endRecurrenceOption: MutableState<String>,
    private val endRecurrenceOptionIndex: MutableState<Int>,
    private val weekDayArray: List<String>,
    private val eventAfterOccurrences: MutableState<String>,
    private val eventRecurrenceEndDate: MutableState<String>,
    private val eventStartDate: MutableState<String>,
    private val eventEndDate: MutableState<String>,
    private val colorModel: ColorModel,
    private val strDaily: String,
    private val strWeekly: String,
    private val strMonthly: String,
    private val strYearly: String,
    private val strOn: String,
    private val strDay: String,
    private val strEvery: String,
    private val strAnnually: String,
    private val strTimes: String,
    private val strUntil: String,
) : ((String) -> Unit) {
    override fun invoke(newSelectedText: String) {
        repeatEventInterval.value = newSelectedText
        // Any text other than exactly "1", including "" or "01", counts as more than one.
        val moreThanOneSelected = repeatEventInterval.value != "1"
        // Resets only when plurality changes: going from 2 to 3 keeps the chosen type and
        // weekdays, while going from 2 to 1 resets them.
        if (isMoreThanOneValueSelected.value != moreThanOneSelected) {
            if (repeatEventInterval.value == "1") {
                // Assigned through the Ref so any holder of the same Ref sees the new options; the
                // list must be non-empty or the next line's index 0 throws.
                repeatsDropdownTypeArray.element = repeatsDropdownTypeDataArray
                repeatType.value = repeatsDropdownTypeDataArray[0]
                repeatTypeIndex.value = 0
                showWeekDaysSelection.value = false
                showMonthlyOptions.value = false
                weekDaysSelected.value = emptyList()
                monthlyRecurringOptionSelected.value = ""
                monthlyRecurringOptionSelectedIndex.value = 0
            } else {
                // Same reset as above, but using the plural labels.
                repeatsDropdownTypeArray.element = repeatsDropdownTypeDataPuralsArray
                repeatType.value = repeatsDropdownTypeDataPuralsArray[0]
                repeatTypeIndex.value = 0
                showWeekDaysSelection.value = false
                showMonthlyOptions.value = false
                weekDaysSelected.value = emptyList()
                monthlyRecurringOptionSelected.value = ""
                monthlyRecurringOptionSelectedIndex.value = 0
            }
        }
        // Saved after the comparison, so the next call compares against this value.
        isMoreThanOneValueSelected.value = moreThanOneSelected
        // Each state's value is read here, after any reset above, so the summary reflects the
        // reset type and the cleared weekday and monthly choices.
        updateReminderSummaryText(
            reminderSummaryText,
            endRecurrenceOption.value,
            endRecurrenceOptionIndex.value,
            repeatEventInterval.value,
            repeatType.value,
            repeatTypeIndex.value,
            weekDayArray,
            weekDaysSelected.value,
            eventAfterOccurrences.value,
            eventRecurrenceEndDate.value,
            monthlyRecurringOptionSelected.value,
            monthlyRecurringOptionSelectedIndex.value,
            eventStartDate.value,
            eventEndDate.value,
            colorModel,
            "",
            strDaily,
            strWeekly,
            strMonthly,
            strYearly,
            strOn,
            strDay,
            strEvery,
            strAnnually,
            strTimes,
            strUntil,
        )
    }
}
