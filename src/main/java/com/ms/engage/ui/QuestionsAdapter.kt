/*
 * Keeps the choice state of one question in two parallel lists, selectedPositions (row indexes as
 * text, which decide what is checked) and selectedAnswers (the values stored in the quiz), and
 * copies them into quiz.singlePageAnswers on every change. setSelectedAnswerPostion and
 * setSelectedAnswer seed the lists from outside; answers are written only after setQuiz, since
 * with no quiz the write is skipped. Each bound row routes its checked changes to onAnswerChecked,
 * which updates the lists, the question's yourAnswerText and attemptCompleted, then has the parent
 * adapter recheck its rules and submit button.
 */
package com.ms.engage.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel

/**
 * The answers of one choice question (dataList[position]) of a survey page: type 1 lets several
 * be chosen (check boxes), any other type one (radio buttons). A choice is written into
 * quiz.singlePageAnswers (the answer's content_key in a paged quiz, else its content; a list for
 * several) and the page re-checks its rules and its submit button.
 */
class QuestionsAdapter(
    val context: Context,
    val dataList: ArrayList<QuestionsModel>,
    val position: Int,
    val parentAdapter: QuestionInSingleViewAdapter
) : RecyclerView.Adapter<QuestionsAdapter.AnswerHolder>() {

    var isSinglePageView = false
    var isResultLayout = false
    var quiz: QuizSurveyModel? = null
        private set
    /**
     * Row indexes are kept as text, so row 2 is stored as "2".
     */
    val selectedPositions = ArrayList<String>()
    /**
     * Entries may be null; yourAnswerText drops them when joining.
     */
    val selectedAnswers = ArrayList<String?>()

    val question: QuestionsModel
        get() = dataList[position]

    val isMultipleChoice: Boolean
        get() = question.questionType == 1

    fun setIsSinglePageView(value: Boolean) {
        isSinglePageView = value
    }

    fun setQuiz(value: QuizSurveyModel) {
        quiz = value
    }

    fun setIsResultLayout(value: Boolean) {
        isResultLayout = value
    }

    fun setSelectedAnswerPostion(positions: ArrayList<String>) {
        selectedPositions.clear()
        selectedPositions.addAll(positions)
        // Only the positions decide what is checked, so only this setter redraws the rows.
        notifyDataSetChanged()
    }

    fun setSelectedAnswer(answers: ArrayList<String?>) {
        selectedAnswers.clear()
        selectedAnswers.addAll(answers)
    }

    class AnswerHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    override fun getItemCount(): Int = question.answerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        // Every row of one question gets the same kind of button, chosen by the question type.
        val button: CompoundButton = if (isMultipleChoice) CheckBox(context) else RadioButton(context)
        button.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return AnswerHolder(button)
    }

    fun answerValue(index: Int): String {
        // An entry that is not a map yields an empty value.
        val answer = question.answerList[index] as? Map<*, *> ?: return ""
        val key = answer["content_key"]?.toString()
        val paged = quiz?.questionPagesList?.isNotEmpty() == true
        // In a paged quiz an answer with content_key "k1" yields "k1"; without pages, or with an
        // empty key, the answer's content is used.
        return if (paged && !key.isNullOrEmpty()) key else answer["content"]?.toString() ?: ""
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        val answer = question.answerList[position] as? Map<*, *>
        // The old listener is removed before setting isChecked, so a recycled row does not report
        // the bind as a user choice.
        holder.button.setOnCheckedChangeListener(null)
        holder.button.text = answer?.get("content")?.toString() ?: ""
        holder.button.isChecked = selectedPositions.contains(position.toString())
        // In the result layout the choices are shown but cannot be changed.
        holder.button.isEnabled = !isResultLayout
        // The position is read when the change happens; a row no longer bound gives a negative
        // index, which onAnswerChecked ignores.
        holder.button.setOnCheckedChangeListener { _, isChecked -> onAnswerChecked(holder.bindingAdapterPosition, isChecked) }
    }

    fun onAnswerChecked(index: Int, isChecked: Boolean) {
        if (index < 0) {
            return
        }
        val value = answerValue(index)
        if (isMultipleChoice) {
            if (isChecked) {
                selectedPositions.add(index.toString())
                selectedAnswers.add(value)
            } else {
                selectedPositions.remove(index.toString())
                selectedAnswers.remove(value)
            }
        } else {
            // A single choice replaces whatever was chosen before, so both lists are emptied
            // first.
            selectedPositions.clear()
            selectedAnswers.clear()
            if (isChecked) {
                selectedPositions.add(index.toString())
                selectedAnswers.add(value)
            }
        }
        val model = question
        val answers = quiz?.singlePageAnswers
        // With nothing chosen the question's entry leaves the answers map and its answer text is
        // blanked.
        if (selectedAnswers.isEmpty()) {
            answers?.remove(model.questionID)
            model.yourAnswerText = ""
        } else {
            // Several choices are stored as a copy of the list, one choice as its value (null
            // becomes empty); choosing "A" then "C" stores [A, C] and the text "A,C".
            answers?.set(model.questionID, if (isMultipleChoice) ArrayList(selectedAnswers) else selectedAnswers[0] ?: "")
            model.yourAnswerText = selectedAnswers.filterNotNull().joinToString(",")
        }
        // Any change marks the attempt as not completed.
        model.attemptCompleted = false
        parentAdapter.applyRuleCheck(model)
        parentAdapter.updateSubmitButton()
        if (!isMultipleChoice) {
            // Radio rows are redrawn so the earlier choice shows unchecked; check boxes keep their
            // own state.
            notifyDataSetChanged()
        }
    }
}
