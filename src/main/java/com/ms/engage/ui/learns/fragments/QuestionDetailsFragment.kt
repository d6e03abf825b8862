/*
 * Shows the question and answers that its opener stored in Cache.questionMaster under questionId.
 * Refresh only redraws from that cache and never contacts the server. Edits go through openEdit,
 * which starts QuestionReviewActivity with QuestionAnswerEditFragment. The result launcher then
 * redraws the answers on return, whatever the result code. Deleting sends a request through the
 * host's listener, and the submit button's clicks go to ActionClickListener.
 */
package com.ms.engage.ui.learns.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.ui.learns.adapters.EditClickListener
import com.ms.engage.utils.RequestUtility

/**
 * One question of a course (arguments questionId, courseId, msgComment) with its answers; the
 * question can be answered, edited or deleted, and an answer edited.
 */
class QuestionDetailsFragment : LearnListFragment(), EditClickListener {
    val questionId: String?
        get() = arguments?.getString("questionId")
    val courseId: String?
        get() = arguments?.getString("courseId")

    /** The answer or edit screen opened from here; on return the answers are shown again. */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs on every result, cancel included, so edits saved into the cache appear.
        setListData(true)
    }

    override fun listItems(): List<Any> = Cache.questionMaster[questionId]?.answers ?: emptyList()

    override fun label(item: Any): String = (item as AnswersModel).msgComment

    override fun onItemClick(item: Any) {
        val model = item as AnswersModel
        // Answers the user cannot edit ignore taps.
        if (model.canEditAns) editListener(model)
    }

    override fun sendRequest() {
        // No request is sent. setListData stops the pull-to-refresh spinner.
        setListData(true)
    }

    override fun editListener(model: AnswersModel) {
        openEdit("EDIT_ANSWER", model.id, model.msgComment)
    }

    fun handleEditQuestion() {
        // When the question is not cached, falls back to the msgComment argument, then to an empty
        // string.
        openEdit("EDIT_QUESTION", null, Cache.questionMaster[questionId]?.msgComment ?: arguments?.getString("msgComment") ?: "")
    }

    fun handleDeleteQuestion() {
        RequestUtility.deleteCourseQuestion(listener, courseId, questionId)
    }

    /**
     * answerId is null for a question edit, so the answerID extra is null in that case.
     */
    private fun openEdit(subTag: String, answerId: String?, text: String) {
        val intent = Intent(context, QuestionReviewActivity::class.java)
        intent.putExtra("tag", "QuestionAnswerEditFragment")
        intent.putExtra("subTag", subTag)
        intent.putExtra("questionId", questionId)
        intent.putExtra("answerID", answerId)
        intent.putExtra("courseId", courseId)
        intent.putExtra("msgComment", text)
        (activity as QuestionReviewActivity).isActivityPerformed = true
        resultLauncher.launch(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefers the cached question text over the argument it was opened with.
        binding.headerDetails.text = Cache.questionMaster[questionId]?.msgComment ?: arguments?.getString("msgComment")
        binding.headerDetails.visibility = View.VISIBLE
        binding.askQuestionBtn.setText(R.string.str_submit_answer)
        binding.askQuestionBtn.visibility = View.VISIBLE
        // The button's handling goes to ActionClickListener, built with this fragment and code 0.
        binding.askQuestionBtn.setOnClickListener(ActionClickListener(this, 0))
    }
}
