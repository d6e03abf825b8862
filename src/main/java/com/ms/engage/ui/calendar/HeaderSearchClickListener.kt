/*
 * Click listener whose fixed actionType chooses the search behavior: 0 opens the project search
 * with the activity's project id and name and then marks the activity as performed; every other
 * value activates search in the toolbar.
 */
package com.ms.engage.ui.calendar

import android.view.View
import com.ms.engage.ui.calendar.CalendarUtils.getActivityOrThrow
import com.ms.engage.utils.HeaderIconUtility

class HeaderSearchClickListener(
    private val activity: CalendarActivity,
    private val actionType: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                // The activity's project must be set, or the non-null assertion throws.
                HeaderIconUtility.openSearch(
                    activity.getActivityOrThrow(),
                    activity.getActivityOrThrow(),
                    activity.projectId,
                    activity.project!!.name,
                    true
                )
                activity.markActivityAsPerformed()
            }

            else -> {
                activity.maToolBar.activateSearch()
            }
        }
    }
}
