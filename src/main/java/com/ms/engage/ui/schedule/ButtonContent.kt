/*
 * Draws the body of the availability-edit screen from two independent states: the load state picks
 * the main content, and the confirm state adds a progress indicator or an alert dialog over it.
 * Progress and failure are drawn as lazy lists built from shared lambdas. An empty state shows
 * centered error text, and loaded data goes to ShowAddAvailabilityWeekData in edit mode. Both
 * dialogs are AlertDialogs built through UiUtility, with the OK button wired to
 * DialogClickHandler. The context passed in must be a BaseActivity.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.reward.ShowProgressDialog
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityConfirmState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityState
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.engage.utils.UiUtility
import kotlin.jvm.internal.Ref

@Composable
fun ButtonContent(innerPadding: PaddingValues, state: EditAvailabilityState, viewModel: EditAvailabilityViewModel, userId: String, inputState: MutableState<String>, availabilityList: Ref.ObjectRef<List<String>>, confirmState: EditAvailabilityConfirmState, context: Context, activity: EditAvailabilityActivity, startDate: String, endDate: String)
{
    // The Box holds both when blocks, so anything ShowProgressDialog draws is composed on top of
    // the content chosen by the first block.
    Box(modifier = Modifier
        .padding(innerPadding)
        .fillMaxSize(), contentAlignment = Alignment.TopStart)
    {
        // Only one branch draws per composition. A state type not listed falls to the empty else,
        // which leaves only the confirm-state output in the Box.
        when (state)
        {
            is EditAvailabilityState.Process -> LazyColumn(content = { ScheduleScreenLambda(15)(this) })
            is EditAvailabilityState.Failed ->
            {
                // On failure, the list is built by ScheduleNavLambda from the view model, the
                // activity and the start and end dates.
                LazyColumn(content = { ScheduleNavLambda(3, viewModel, activity, startDate, endDate)(this) })
                // Clears the top-level refreshing flag each time this branch composes.
                refreshing = false
            }
            is EditAvailabilityState.Empty -> {
                // The error text is centered both vertically and horizontally in a column that
                // fills the Box.
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.reminder_str_error),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
            }
            is EditAvailabilityState.ShowData -> ShowAddAvailabilityWeekData(configData = state.model, response = state.lastweekData, model = null, model1 = viewModel, availabilityLastUpdateOn = userId, editedDate = inputState.value, isAddAvailability = false, timeIntervalArray = availabilityList.element)
            // The edit screen's own states are drawn by ShowEditAvailabilityScreen.
            else -> {}
        }

        // show edit dialog
        when (confirmState)
        {
            is EditAvailabilityConfirmState.Empty -> {}
            is EditAvailabilityConfirmState.EditProcess -> ShowProgressDialog()
            is EditAvailabilityConfirmState.EditFailed ->
            {
                // A failed save shows its own message when it has one. When msg is "", the dialog
                // shows the EXP_MALFORMED_URL string instead of a blank body.
                val defaultErrorMessage = stringResource(id = R.string.EXP_MALFORMED_URL)
                val errorMessageToShow = if (confirmState.msg.isNotEmpty()) confirmState.msg else defaultErrorMessage
                // If context is not a BaseActivity, the cast throws ClassCastException. The empty
                // third argument goes straight to UiUtility.showAlertDialog.
                val alertDialog: AlertDialog = UiUtility.showAlertDialog(
                    context as BaseActivity, errorMessageToShow, "")
                // DialogClickHandler is built here with 1, the dialog and the view model, while
                // the success path passes 2 and the context.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok),
                    DialogClickHandler(1, alertDialog, viewModel))
                // A tap outside the dialog does not dismiss it.
                alertDialog.setCanceledOnTouchOutside(false)
            }
            is EditAvailabilityConfirmState.ShowEditSuccessData ->
            {
                // On success, the dialog shows successMessage exactly as given, with no fallback
                // text.
                val alertDialog: AlertDialog = UiUtility.showAlertDialog(
                    context as BaseActivity, confirmState.successMessage, "")
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok),
                    DialogClickHandler(2, alertDialog, context))
                alertDialog.setCanceledOnTouchOutside(false)
            }
        }
    }
}
