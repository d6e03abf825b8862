package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.MyStaffLearningModel
import com.ms.engage.utils.RequestUtility

/** The staff's learning, paged (request 684): each staff member with their courses' counts; a row opens their courses (the profile's learn tab). */
class MyStaffLearningFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.myStaffLearningList

    override fun label(item: Any): String = (item as MyStaffLearningModel).let {
        "${it.name}: ${getString(R.string.str_assigned_courses, " ${it.assignedCourses}")}, ${getString(R.string.str_completed)} ${it.completedCourses}, ${getString(R.string.str_overdue)} ${it.overdueCourses}"
    }

    override fun onItemClick(item: Any) = openProfile((item as MyStaffLearningModel).id, true)

    override fun sendRequest() {
        RequestUtility.getMyStaffLearning(listener, 1)
    }

    override fun loadMore() {
        page++
        RequestUtility.getMyStaffLearning(listener, page)
    }
}
