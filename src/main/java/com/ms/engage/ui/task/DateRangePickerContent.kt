/*
 * Shows the From and To rows of a date range filter in a column with dividers. Each row shows its
 * current date and gets an AttachmentClickListener. The two rows share fromDate and toDate with
 * their roles swapped, so each pick is checked against the other end of the range.
 */
package com.ms.engage.ui.task

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.ms.engage.R
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel

internal class DateRangePickerContent(
    private val fromDate: MutableState<*>,
    private val toDate: MutableState<*>,
    private val context: Context,
    private val selectedFromDatePicker: MutableState<*>,
    private val viewModel: TaskFilterViewModel,
    private val selectedToDatePicker: MutableState<*>
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HorizontalDivider(color = colorResource(R.color.dialog_separator_color))
            // Mode 0 edits fromDate, uses toDate as the paired bound, and puts its text in
            // selectedFromDatePicker.
            TaskShowDatePicker(
                stringResource(R.string.str_from_capital),
                fromDate.value as java.util.Date?,
                AttachmentClickListener(0, context, fromDate, toDate, selectedFromDatePicker, viewModel)
            )
            HorizontalDivider(color = colorResource(R.color.dialog_separator_color))
            // Mode 1 swaps the states: toDate is edited and fromDate is the paired bound, with its
            // text in selectedToDatePicker.
            TaskShowDatePicker(
                stringResource(R.string.str_to),
                toDate.value as java.util.Date?,
                AttachmentClickListener(1, context, toDate, fromDate, selectedToDatePicker, viewModel)
            )
        }
    }
}
