package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnModel
import com.ms.engage.utils.RequestUtility

/** The staff's learning, paged (request 684): the courses known for the staff, by name. */
class MyStaffLearningFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.learnMasterMap.values.filter { it.assignedBy.isNotEmpty() }.sortedBy { it.name }

    override fun sendRequest() {
        RequestUtility.getMyStaffLearning(listener, 1)
    }

    override fun loadMore() {
        page++
        RequestUtility.getMyStaffLearning(listener, page)
    }
}
