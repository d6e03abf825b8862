/*
 * Holds one click action with two behaviours, chosen by the constructor used. The six-argument
 * constructor keeps the caller's mode, and modes 0 and 1 open the date dialog. The five-argument
 * constructor fixes mode 2, which opens ProjectDetailsView on pending tasks. Fields are typed Any
 * or MutableState<*> and cast back in invoke, so each field's meaning depends on which constructor
 * filled it.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.ui.task.viewmodel.TaskFilterViewModel
import com.ms.engage.utils.Constants
import java.util.Date

internal class AttachmentClickListener : () -> Unit {
    /**
     * Values 0 and 1 select the date dialog; any other value takes the navigation branch in
     * invoke.
     */
    private val mode: Int
    private val context: Context
    private val state: MutableState<*>
    private val paired: Any
    private val holder: Any
    private val model: Any

    // Modes 0 and 1 open the from/to date dialog; state is the date being edited,
    // paired the opposite date and holder the text of the picker.
    constructor(
        mode: Int,
        context: Context,
        state: MutableState<*>,
        paired: MutableState<*>,
        holder: MutableState<*>,
        model: TaskFilterViewModel
    ) {
        this.mode = mode
        this.context = context
        this.state = state
        this.paired = paired
        this.holder = holder
        this.model = model
    }

    /**
     * For navigation, paired holds the sub-filter string, state holds the due-date filter, holder
     * holds the summary view model and model holds the summary.
     */
    constructor(
        context: Context,
        subFilter: String,
        selectedFilter: MutableState<*>,
        viewModel: MyTaskSummaryViewModel,
        summary: OverviewSummary
    ) {
        mode = 2
        this.context = context
        paired = subFilter
        state = selectedFilter
        holder = viewModel
        model = summary
    }

    override fun invoke() {
        when (mode) {
            // The handler's mode is the opposite of this one. Editing the from date (mode 0)
            // builds a handler in mode 1, which checks the pick as a start date against paired,
            // the to date, and writes selectedFromDatePicker.
            0 -> taskShowDialog(
                context, state.value as java.util.Date?,
                DatePickerResultHandler(1, context, paired as MutableState<java.util.Date?>, state as MutableState<java.util.Date?>, holder as MutableState<String>, model as TaskFilterViewModel)
            )
            1 -> taskShowDialog(
                context, state.value as java.util.Date?,
                DatePickerResultHandler(0, context, paired as MutableState<java.util.Date?>, state as MutableState<java.util.Date?>, holder as MutableState<String>, model as TaskFilterViewModel)
            )
            else -> {
                // Start and end dates are read from the view model when the click happens, so
                // later changes to them are included.
                val intent = Intent(context, ProjectDetailsView::class.java)
                intent.putExtra("filter",  Constants.ALL_PENDING_TASK)
                intent.putExtra("taskSubFilter", paired as String)
                intent.putExtra("dueDateFilter", state.value as String?)
                intent.putExtra("startDate", (holder as MyTaskSummaryViewModel).startDate.value)
                intent.putExtra("endDate",   holder.endDate.value)
                intent.putExtra("projectId", (model as OverviewSummary).id)
                intent.putExtra("showTask",  true)
                intent.putExtra("FROM_LINK", true)
                // Only a BaseActivity context gets the flag; any other context just starts the
                // activity.
                if (context is BaseActivity) context.isActivityPerformed = true
                context.startActivity(intent)
            }
        }
    }
}
