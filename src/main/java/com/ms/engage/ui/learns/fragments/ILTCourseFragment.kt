/*
 * The two filters start as all sessions and upcoming sessions. loadSessions overwrites them from
 * the course's credits and turns them into the location and time parts of the session request. An
 * OK result from the filter screen marks the filter applied, shows the view-all button and
 * reloads. A tapped session goes to CourseDetailsActivity.enrolledSession.
 */
package com.ms.engage.ui.learns.fragments

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent
import com.ms.engage.Cache.Cache
import com.ms.engage.model.ILTSessionModel
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.utils.RequestUtility

/**
 * The sessions of an instructor-led course (argument courseId) under the chosen filters, which the
 * course's credits keep after "::" as "session|time". A session is offered for enrollment.
 */
class ILTCourseFragment : LearnListFragment() {
    /**
     * Used unchanged when the credits hold no "::" part, or when that part does not split into
     * exactly two values.
     */
    var selectedSessionFilter = "all_sessions"
    var selectedTimeFilter = "upcoming_sessions"
    var isFilterApplied = false

    /**
     * Looked up on every access, so each read sees whatever course the cache holds now.
     */
    val courseModel: LearnModel?
        get() = Cache.learnMasterMap[arguments?.getString("courseId")]

    /** The filter screen's result: its choice is in the course's credits, so the sessions are loaded again. */
    val filterResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isFilterApplied = true
            if (_binding != null) binding.viewAllSessionsBtn.visibility = View.VISIBLE
            loadSessions()
        }
    }

    /**
     * This cast has no null check, so session taps need CourseDetailsActivity as the host.
     */
    fun courseActivity(): CourseDetailsActivity = activity as CourseDetailsActivity

    override fun listItems(): List<Any> = courseModel?.iltSessionModelList ?: emptyList()

    override fun label(item: Any): String {
        val session = item as ILTSessionModel
        return if (session.sessionEnrolled) "\u2713 " + session.iltSessionTitle else session.iltSessionTitle
    }

    override fun onItemClick(item: Any) {
        val session = item as ILTSessionModel
        // Passes the inverse of the session's current enrolled flag.
        courseActivity().enrolledSession(session, !session.sessionEnrolled)
    }

    /** Reads the saved "session|time" filter from the credits and asks for the sessions under it. */
    fun loadSessions() {
        val model = courseModel ?: return
        if (model.credits.contains("::")) {
            // Only the text between the first and second "::" is read. For example, credits
            // "x::webinars|upcoming_sessions" yields ["webinars", "upcoming_sessions"]. Any other
            // count of "|" parts leaves the previous filters in place.
            val saved = model.credits.split("::")[1].split("|")
            if (saved.size == 2) {
                selectedSessionFilter = saved[0]
                selectedTimeFilter = saved[1]
            }
        }
        // The three named values pass through as they are. Any other value is treated as an office
        // location id, so "42" becomes "location&office_location_id=42".
        val location = if (selectedSessionFilter == "all_sessions" || selectedSessionFilter == "all_locations" || selectedSessionFilter == "webinars") selectedSessionFilter else "location&office_location_id=$selectedSessionFilter"
        // Any time filter other than upcoming_sessions is sent as a month, so "3" becomes
        // "month&month=3".
        val time = if (selectedTimeFilter == "upcoming_sessions") selectedTimeFilter else "month&month=$selectedTimeFilter"
        // The spinner is set here because the filter result calls loadSessions directly, outside
        // the base class's refresh paths.
        if (_binding != null) binding.mSwipeView.isRefreshing = true
        RequestUtility.getILTSessions(listener, model.id, location, time)
    }

    override fun sendRequest() {
        loadSessions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views share ILTCourseClickListener and are told apart by the second argument: 0 for
        // the view-all button, 1 for the header.
        binding.viewAllSessionsBtn.setOnClickListener(ILTCourseClickListener(this, 0))
        binding.headerDetails.setOnClickListener(ILTCourseClickListener(this, 1))
    }
}
