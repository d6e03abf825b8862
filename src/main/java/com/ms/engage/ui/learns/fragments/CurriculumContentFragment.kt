package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnModel
import com.ms.engage.ui.learns.adapters.OnCurricullumCourseListener
import com.ms.engage.utils.RequestUtility

/**
 * The courses of a curriculum (argument courseId), step by step; a course is handed to the course
 * screen, which opens it or its prerequisites.
 */
class CurriculumContentFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    override fun listItems(): List<Any> {
        val list = ArrayList<Any>()
        Cache.learnMasterMap[courseId]?.curriculumStepsList?.forEach { step -> list.addAll(step.courses) }
        return list
    }

    override fun onItemClick(item: Any) {
        (activity as? OnCurricullumCourseListener)?.onCurricullumCourseClicked(item as LearnModel)
    }

    override fun sendRequest() {
        RequestUtility.getCurriculumContent(listener, courseId, false)
    }
}
