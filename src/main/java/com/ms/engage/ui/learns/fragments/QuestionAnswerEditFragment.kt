/*
 * Uses the list layout only as a text editor. onViewCreated hides the list and empty view and
 * shows the text box prefilled with msgComment. onClick trims the text, shows a progress dialog
 * and chooses the request by subTag. Any subTag other than EDIT_QUESTION or EDIT_ANSWER, including
 * a missing one, posts a new answer. sendRequest only stops the spinner, as there is nothing to
 * load.
 */
package com.ms.engage.ui.learns.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.utils.RequestUtility

/**
 * Writes a course question or answer (arguments subTag EDIT_QUESTION, EDIT_ANSWER or ADD_ANSWER,
 * questionId, answerID, courseId, msgComment); the header's save button sends it. isDirty tells
 * whether the text was changed.
 */
class QuestionAnswerEditFragment : LearnListFragment(), View.OnClickListener {
    /**
     * Set by any change after the prefill and cleared once a request is sent.
     */
    var isDirty = false

    override fun sendRequest() {
        binding.mSwipeView.isRefreshing = false
    }

    override fun onClick(v: View?) {
        val text = binding.askQuestion.text.toString().trim()
        // Empty or whitespace-only text sends nothing and leaves isDirty unchanged.
        if (text.isEmpty()) return
        val args = arguments ?: return
        val courseId = args.getString("courseId")
        val questionId = args.getString("questionId")
        // This cast has no null check, so the host must be QuestionReviewActivity.
        ProgressDialogHandler.show(activity as QuestionReviewActivity, "", true, false, "Question")
        when (args.getString("subTag")) {
            "EDIT_QUESTION" -> RequestUtility.editCourseQuestion(listener, courseId, questionId, text)
            "EDIT_ANSWER" -> RequestUtility.editCourseAnswer(listener, courseId, questionId, args.getString("answerID"), text)
            else -> RequestUtility.answerCourseQuestion(listener!!, text, questionId, courseId)
        }
        // Cleared as soon as the request is sent, not when a reply arrives.
        isDirty = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mSwipeView.visibility = View.GONE
        binding.emptyView.visibility = View.GONE
        binding.askQuestion.visibility = View.VISIBLE
        binding.askQuestion.setText(arguments?.getString("msgComment") ?: "")
        // The watcher is added after setText, so filling in the original text does not mark the
        // fragment dirty.
        binding.askQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                isDirty = true
            }
        })
    }
}
