/*
 * Bundles several screen actions into one no-argument callback: the constructors store up to six
 * untyped values and a type code, and invoke casts them back according to that code. Type 0 runs
 * myStaffTaskListState in a coroutine, type 1 opens the share screen to direct-message rollup
 * users, and type 2 reloads the task summary from the current filter states. Any other code
 * reports a chosen date range through a callback.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.ui.task.viewmodel.MyTaskSummaryViewModel
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel
import com.ms.engage.utils.TimeUtility
import java.util.Date
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What each slot holds depends on type. A caller using the primary constructor must supply exactly
 * the types invoke casts to, or invoke throws ClassCastException.
 */
class TaskScreenActions(private val first: Any?, private val state: MutableState<*>, private val second: Any?, private val third: Any?, private val fourth: Any?, private val fifth: Any?, private val type: Int): () -> Unit {
    /**
     * Builds the type-1 action. activity goes to first, userIds to state, status to second, model
     * to third, timeFilter to fourth and title to fifth.
     */
    constructor(
        activity: BaseActivity,
        status: String,
        timeFilter: String,
        title: String,
        model: SiteRollupUsersViewModel,
        userIds: MutableState<*>
    ) : this(activity as Any?, userIds, status, model as Any?, timeFilter, title, 1)

    /**
     * Builds the type-2 action, but the slots do not follow the parameter order:
     * selectedSortOption goes to second, subFilter to third, startDate to fourth and endDate to
     * fifth.
     */
    constructor(model: MyTaskSummaryViewModel, selectedFilter: MutableState<*>, selectedSortOption: MutableState<*>, startDate: MutableState<*>, endDate: MutableState<*>, subFilter: String): this(model, selectedFilter, selectedSortOption, subFilter, startDate, endDate, 2)

    override fun invoke() {
        when (type) {
            // The states and view model are not read here; they are passed unchanged to
            // myStaffTaskListState, which is launched in first's scope.
            0 -> (first as CoroutineScope).launch { myStaffTaskListState(state, second as MutableState<*>, (third as MyStaffJourneyViewModel), fourth as MutableState<*>, fifth as MutableState<*>) }
            1 -> {
                val activity = first as BaseActivity
                val status = second as String
                val timeFilter = fourth as String
                val title = fifth as String
                val model = third as SiteRollupUsersViewModel
                val i = Intent(activity, ShareScreen::class.java)
                val subj: String
                val message : String
                // A case-insensitive match against the localized on-track label picks the on-track
                // subject and message. Any other status uses the generic templates and the model's
                // current label.
                if (status.equals(activity.getString(R.string.str_on_track), ignoreCase = true)) {
                    message  = String.format(activity.getString(R.string.str_task_admin_dm_content_on_track),timeFilter)
                    subj = "[" + title + "] " + activity.getString( R.string.str_task_admin_dm_subject_on_track)
                } else {
                    // For example, title "North" and label "Overdue" fill the subject template
                    // with "[North] Overdue". Both branches put timeFilter into the message
                    // template.
                    subj = String.format(activity.getString(R.string.str_task_admin_dm_subject), "[" + title + "] " + model.label.value)
                    message  = String.format(activity.getString(R.string.str_task_admin_dm_content),timeFilter)
                }
                i.putExtra("subject", subj)
                i.putExtra("data", message )
                i.putExtra("FILTER_STRING", activity.getString(R.string.send_direct_messages))
                i.putExtra("isDirectMessage", true)
                i.putExtra("isFromRollup", true)
                // state must hold an ArrayList of user id strings, which is passed to the share
                // screen under userIDList.
                i.putStringArrayListExtra("userIDList", state.value as ArrayList<String>)
                activity.isActivityPerformed = true
                activity.startActivity(i)
            }
            // Passes false and true as the first two flags, then the filter, sort, start and end
            // values as strings read at call time, and then the fixed subFilter.
            2 -> (first as MyTaskSummaryViewModel).getTaskSummaryList(false, true, state.value as String, (second as MutableState<*>).value as String, (fourth as MutableState<*>).value as String, (fifth as MutableState<*>).value as String, third as String)
            else -> {
                val context = first as Context
                val fromDate = state
                val toDate = second as MutableState<*>
                val update = third as Function4<String, String, Long, Long, Unit>
                val selected = fourth as MutableState<*>
                val selectedFormatString = fifth as MutableState<String>
                // Only the custom range rewrites the label, as "<custom range text> #<from> -
                // <to>"; a null date is formatted as epoch 0.
                if ((selected.value as String).equals("CUSTOM_DATE_RANGE", ignoreCase = true)) {
                    selectedFormatString.value = context.getString(R.string.str_custom_rang) + " #" + TimeUtility.formatDateOnlyToString((fromDate.value as Date?)?.time ?: 0L) + " - " + TimeUtility.formatDateOnlyToString((toDate.value as Date?)?.time ?: 0L)
                }
                // The selection, the label (rewritten or unchanged) and both dates in epoch
                // milliseconds are reported on every call, with 0 for a null date.
                update.invoke(selected.value as String, selectedFormatString.value, (fromDate.value as Date?)?.time ?: 0L, (toDate.value as Date?)?.time ?: 0L)
            }}

    }

}
