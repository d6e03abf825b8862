/*
 * Handles the two buttons of an ILT course screen, chosen by type. Type 0 resets the fragment's
 * session and time filters to their defaults, rewrites the course's credits string to match, and
 * reloads the sessions. Any other type opens the session filter screen through the fragment's
 * result launcher.
 */
package com.ms.engage.ui.learns.fragments

import android.content.Intent
import android.view.View
import com.ms.engage.ui.learns.ILTSessionFilterActivity
import com.ms.engage.utils.hide

class ILTCourseClickListener(private val fragment: ILTCourseFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.binding.viewAllSessionsBtn.hide()
                fragment.selectedSessionFilter = "all_sessions"
                fragment.selectedTimeFilter = "upcoming_sessions"
                // Only the text before the first "::" is kept. For example, "3::mine|past" splits
                // to "3", is rebuilt as "3::all_sessions|upcoming_sessions", and is then cut back
                // to "3" by the default check below.
                if (fragment.courseModel!!.credits.contains("::")) {
                    val split = fragment.courseModel!!.credits.split("::")
                    fragment.courseModel!!.credits = split[0] + "::" + fragment.selectedSessionFilter + "|" + fragment.selectedTimeFilter
                    // When both filters are the defaults the suffix is dropped,
                    // leaving credits as the bare prefix.
                    if (fragment.selectedSessionFilter == "all_sessions" && fragment.selectedTimeFilter == "upcoming_sessions") {
                        fragment.courseModel!!.credits = split[0]
                    }
                } else {
                    // With no "::" suffix, the filters are appended, so "3" becomes
                    // "3::all_sessions|upcoming_sessions".
                    val courseModel = fragment.courseModel
                    courseModel!!.credits =
                        courseModel.credits + "::" + fragment.selectedSessionFilter + "|" + fragment.selectedTimeFilter
                }

                // The filter-applied flag is cleared before loadSessions, so the reload runs with
                // the reset filters.
                fragment.isFilterApplied = false
                fragment.loadSessions()
            }

            else -> {
                val courseFilterIntent =
                    Intent(fragment.requireContext(), ILTSessionFilterActivity::class.java)
                courseFilterIntent.putExtra("courseId", fragment.courseModel!!.id)
                courseFilterIntent.putExtra("courseName", fragment.courseModel!!.name)
                // The course activity is flagged before the filter screen starts, and the result
                // returns through filterResultLauncher.
                fragment.courseActivity().isActivityPerformed = true
                fragment.filterResultLauncher.launch(courseFilterIntent)
            }
        }
    }
}
