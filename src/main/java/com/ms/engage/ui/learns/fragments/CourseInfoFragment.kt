package com.ms.engage.ui.learns.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnModel
import com.ms.engage.model.ReviewsModel
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.utils.RequestUtility

/**
 * The info page of a course (argument courseId): its description, its reviews, and a box to ask
 * the course a question (request 604, cleared by clearAskQ once it is posted).
 */
class CourseInfoFragment : LearnListFragment() {
    val courseId: String?
        get() = arguments?.getString("courseId")

    /** The course screen fetches the course (a second answer would turn it back to Info). */
    override val asksOnOpen: Boolean
        get() = false

    /** The reviews or questions screen opened from this page; on return the course is fetched again. */
    val reviewLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        (activity as? CourseDetailsActivity)?.sendRequest(false)
    }

    override fun listItems(): List<Any> = Cache.learnMasterMap[courseId]?.reviews ?: emptyList()

    override fun label(item: Any): String = (item as ReviewsModel).comment

    /** A row opens the reviewer's profile. */
    override fun onItemClick(item: Any) = openProfile((item as ReviewsModel).users.id)

    override fun sendRequest() {
        RequestUtility.getCourseDetail(listener, courseId, false)
    }

    /** Shows the course's description and reviews. */
    fun updateUI(learnModel: LearnModel?) {
        if (_binding == null || learnModel == null) return
        binding.headerDetails.text = Html.fromHtml(learnModel.description, Html.FROM_HTML_MODE_COMPACT)
        binding.headerDetails.visibility = if (learnModel.description.isEmpty()) View.GONE else View.VISIBLE
        setListData(true)
    }

    fun clearAskQ() {
        if (_binding != null) binding.askQuestion.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.askQuestion.visibility = View.VISIBLE
        binding.askQuestionBtn.visibility = View.VISIBLE
        binding.askQuestionBtn.setOnClickListener {
            val question = binding.askQuestion.text.toString().trim()
            if (question.isNotEmpty()) RequestUtility.askCourseQuestion(listener!!, question, courseId)
        }
        updateUI(Cache.learnMasterMap[courseId])
    }
}
