package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.ChaptersModel
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.ui.learns.adapters.ChapterClickListener
import com.ms.engage.utils.RequestUtility

/**
 * The chapters of an online course (argument courseId), on the course screen or in the course
 * player's drawer; in the player a chapter opens that chapter.
 */
class CourseContentFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    /** The course screen fetches the course (a second answer would turn it back to Info); the player's drawer asks. */
    override val asksOnOpen: Boolean
        get() = activity !is CourseDetailsActivity

    override fun listItems(): List<Any> = Cache.learnMasterMap[courseId]?.chapters ?: emptyList()

    override fun label(item: Any): String {
        val chapter = item as ChaptersModel
        return if (chapter.progress == "completed") "\u2713 " + chapter.name else chapter.name
    }

    override fun onItemClick(item: Any) {
        (activity as? ChapterClickListener)?.chapterClicked((item as ChaptersModel).id)
    }

    override fun sendRequest() {
        RequestUtility.getCourseDetail(listener, courseId, false)
    }
}
