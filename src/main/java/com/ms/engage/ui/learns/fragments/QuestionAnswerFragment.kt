/*
 * Lists Cache.tempCourseQuestionList by question text, paged by page number. Opening a question
 * first stores the model in Cache.questionMaster under its id. It then starts
 * QuestionReviewActivity with tag QuestionDetailsFragment, passing the question's id, text, author
 * and creation time as extras.
 */
package com.ms.engage.ui.learns.fragments

import android.content.Intent
import com.ms.engage.Cache.Cache
import com.ms.engage.model.CourseQuestionsModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.utils.RequestUtility

/** The questions asked on a course (argument courseId), paged; a question opens its answers. */
class QuestionAnswerFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    override fun listItems(): List<Any> = Cache.tempCourseQuestionList

    override fun label(item: Any): String = (item as CourseQuestionsModel).msgComment

    override fun onItemClick(item: Any) {
        val model = item as CourseQuestionsModel
        // QuestionDetailsFragment reads the question and its answers from Cache.questionMaster by
        // this id, so the model has to be stored before that screen starts.
        Cache.questionMaster[model.id] = model
        val intent = Intent(requireContext(), QuestionReviewActivity::class.java)
        intent.putExtra("tag", "QuestionDetailsFragment")
        intent.putExtra("courseId", courseId)
        intent.putExtra("questionId", model.id)
        intent.putExtra("msgComment", model.msgComment)
        intent.putExtra("quesAuthor", model.quesAuthor)
        intent.putExtra("createdAt", model.createdAt)
        (activity as? BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }

    override fun sendRequest() {
        // Refresh resets page to 1 in the base class, matching this first-page request.
        RequestUtility.getAllQuestion(listener, courseId, 1)
    }

    override fun loadMore() {
        // Successive scrolls to the end ask for pages 2, 3 and so on until setGotZero(true) stops
        // paging.
        page++
        RequestUtility.getAllQuestion(listener, courseId, page)
    }
}
