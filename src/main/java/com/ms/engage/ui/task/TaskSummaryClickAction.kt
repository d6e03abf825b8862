/*
 * Holds a click or state action for task summary items, choosing its behaviour by an integer
 * branch applied to two untyped captured values. Branches hand a summary to a callback, open a
 * summary's link, toggle an item's expanded state with a debounce, open a user profile, or
 * navigate to a store's task list. Callers must match each branch to the argument order it casts:
 * the link branch 1 takes the Context first, while 4 and 7 take it second.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Engage
import com.ms.engage.model.DistrictTaskSummary
import com.ms.engage.model.RegionTaskSummary
import com.ms.engage.model.StoreTaskSummary
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.task.siterollupsummary.SiteRollUpSummaryUiItems
import com.ms.engage.widget.LinkifyWithMangoApps
import kotlin.jvm.internal.Ref

// Shared action class; branch selects which captured pair is used and how.
class TaskSummaryClickAction(
    val branch: Int,
    val first: Any?,
    val second: Any?
) : () -> Unit {
    /**
     * Builds branch 1, storing the context as first and the summary as second to match that
     * branch's casts.
     */
    constructor(summary: DistrictTaskSummary, context: Context) : this(1, context, summary)

    /**
     * Each branch casts first and second to fixed types; pairing a branch with other types throws
     * ClassCastException. Branches 0 to 7 act on a click; any other branch is the state holding
     * the filter text (filterText).
     */
    override fun invoke() {
        when (branch) {
            0 -> (first as Function1<DistrictTaskSummary, Unit>).invoke(second as DistrictTaskSummary)
            1 -> {
                val link = second as DistrictTaskSummary
                // mLink is parsed as a URI, wrapped in an ACTION_VIEW intent and handed with the
                // context to LinkifyWithMangoApps.
                LinkifyWithMangoApps(first as Context, Intent(Intent.ACTION_VIEW, Uri.parse(link.mLink))).handleLinkifyText()
            }
            2 -> {
                val lastClickTime = first as Ref.LongRef
                val itemState = second as MutableState<Boolean>
                // Ignore clicks repeated within 500 ms
                if (SystemClock.elapsedRealtime() - lastClickTime.element < 500L) return
                // The time is stored only when a click is accepted, so a burst is measured from
                // the last accepted click, e.g. accepted at 1000 ms, a click at 1400 is dropped
                // and one at 1600 is accepted.
                lastClickTime.element = SystemClock.elapsedRealtime()
                itemState.value = itemState.value.not()
            }
            3 -> (first as Function1<RegionTaskSummary, Unit>).invoke(second as RegionTaskSummary)
            4 -> {
                val link = first as RegionTaskSummary
                // Unlike branch 1, the summary is in first and the context in second.
                LinkifyWithMangoApps(second as Context, Intent(Intent.ACTION_VIEW, Uri.parse(link.mLink))).handleLinkifyText()
            }
            5 -> {
                val engageUser = first as EngageUser
                val baseActivity = second as BaseActivity
                // A user whose id equals Engage.felixId opens SelfProfileView and any other id
                // opens ColleagueProfileView; either way the id is passed as the felixId extra.
                val intent = if (engageUser.id == Engage.felixId) {
                    Intent(baseActivity, SelfProfileView::class.java)
                } else {
                    Intent(baseActivity, ColleagueProfileView::class.java)
                }
                intent.putExtra("FROM_LINK", false)
                intent.putExtra("felixId", engageUser.id)
                baseActivity.isActivityPerformed = true
                baseActivity.startActivity(intent)
            }
            6 -> {
                val navController = first as NavHostController
                val store = second as StoreTaskSummary
                // Fills {id} with "<id>||<name>-<location>", e.g. id 7, name Main and location
                // Austin give "7||Main-Austin".
                navController.navigate(
                    TaskNavList.TaskListView.route.replace(
                        "{id}",
                        "${store.id}||${store.name}-${store.location}"
                    )
                )
            }
            7 -> {
                val link = first as StoreTaskSummary
                LinkifyWithMangoApps(second as Context, Intent(Intent.ACTION_VIEW, Uri.parse(link.mLink))).handleLinkifyText()
            }
            else -> {
                // invoke does not keep the state that filterText returns.
                filterText()
            }
        }
    }

    /** The state holding the filter text of a due-date filter (first) in a TaskSummaryActivity (second). */
    fun filterText(): MutableState<String> {
        // second must be a TaskSummaryActivity, not just any Context, or the cast throws. Its
        // fromDate and toDate are read at call time, and each call returns a new state holding
        // that text, which does not follow later date changes.
        return mutableStateOf(
            SiteRollUpSummaryUiItems.fetchFilterText(
                first as String,
                second as Context,
                (second as TaskSummaryActivity).fromDate,
                second.toDate
            )
        )
    }
}
