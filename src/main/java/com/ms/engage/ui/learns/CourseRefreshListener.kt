/*
 * Handles a swipe-to-refresh on the course details screen by setting pending and refreshing flags
 * on the passed CourseDetailsActivity, hiding the header loader and asking the activity to resend
 * its course request. It then issues one more request depending on the fragment on screen:
 * curriculum content for a curriculum course showing a CurriculumContentFragment, or sessions for
 * an ILTCourseFragment. The session filters are read from, or saved into, the course's credits
 * string.
 */
package com.ms.engage.ui.learns

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.ui.learns.fragments.CurriculumContentFragment
import com.ms.engage.ui.learns.fragments.ILTCourseFragment
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

class CourseRefreshListener(private val activity: CourseDetailsActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.isCurriculumPending = true
        activity.binding.swipeRefreshLayout.isRefreshing = true
        activity.headerBar.hideProgressLoaderInUI()
        activity.sendRequest(false, true)
        if(activity.learnModel != null){
            if (activity.learnModel!!.isCurriculum) {
                val fragment = activity.currentFragment
                if (fragment != null && fragment is CurriculumContentFragment) {
                    RequestUtility.getCurriculumContent(activity.instance.get() as ICacheModifiedListener?, activity.courseId, false)
                }
            }
        }
        // Both filters reset to defaults on each refresh and are then overridden by any filter
        // saved in the credits.
        if (activity.currentFragment is ILTCourseFragment) {
            activity.locationFilter = "all_sessions"
            activity.deliveryMode = "upcoming_sessions"
            // Credits may carry a saved "location|month" filter after "::"
            if (activity.learnModel!!.credits.contains("::")) {
                val courseCredit = activity.learnModel!!.credits.split("::").toTypedArray()
                val localList = courseCredit[1].split("|").toTypedArray()
                // For example, credits "x::123|5" give locationFilter
                // "location&office_location_id=123" and deliveryMode "month&month=5"; the three
                // listed location keywords and "upcoming_sessions" pass through unchanged.
                activity.locationFilter = if (localList[0] == "all_sessions" || localList[0] == "all_locations" || localList[0] == "webinars") localList[0] else "location&office_location_id=" + localList[0]
                activity.deliveryMode = if (localList[1] == "upcoming_sessions") localList[1] else "month&month=" + localList[1]
            } else {
                // Saving the defaults into credits means the next refresh takes the parse branch
                // and gets the same filters back.
                activity.learnModel!!.credits = activity.learnModel!!.credits + "::" + activity.locationFilter + "|" + activity.deliveryMode
            }
            RequestUtility.getILTSessions(activity.instance.get() as ICacheModifiedListener?, activity.courseId, activity.locationFilter, activity.deliveryMode)
        }
    }


}
