package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnUserModel
import com.ms.engage.utils.RequestUtility

/** The learners who have the course (argument courseId) in progress, paged. */
class OngoingCourseFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    override fun listItems(): List<Any> = Cache.courseOngoingUsersList.filterIsInstance<LearnUserModel>()

    override fun label(item: Any): String = (item as LearnUserModel).name

    /** A row opens the learner's profile. */
    override fun onItemClick(item: Any) = openProfile((item as LearnUserModel).id)

    override fun sendRequest() {
        RequestUtility.getCourseMembers(listener, courseId, 0, 1)
    }

    override fun loadMore() {
        page++
        RequestUtility.getCourseMembers(listener, courseId, 0, page)
    }
}
