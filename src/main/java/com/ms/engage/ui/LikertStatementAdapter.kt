/*
 * Renders each statement of the Likert question at dataList[position] as a title above a
 * horizontal RadioGroup. Each radio button is one item of the question's answerList, and its view
 * id is that item's index. Picks are kept in chosen, mapping statement index to scale index. Each
 * pick goes through onScaleChosen, which rebuilds the rated list in statement order and writes it
 * into the quiz's single-page answer maps under questionID. Until setQuiz is called, a pick
 * changes only the adapter's own state and the question model.
 */
package com.ms.engage.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel

/**
 * The statements of a Likert question (dataList[position]), each with the question's scale
 * (its answers) as a row of choices. The page's answer is the list of the rated statements, each
 * a one-entry map of the statement's key to the chosen scale item's content_key.
 */
class LikertStatementAdapter(
    val context: Context,
    val dataList: ArrayList<QuestionsModel>,
    val position: Int
) : RecyclerView.Adapter<LikertStatementAdapter.StatementHolder>() {

    var quiz: QuizSurveyModel? = null
        private set
    /** The chosen scale position of each statement, in statement order, as text. */
    val answerList = ArrayList<String>()
    /**
     * This maps statement index to the chosen scale index; a statement with no entry is unrated.
     */
    val chosen = HashMap<Int, Int>()

    /**
     * The question is read fresh from dataList on every access, so changes to the list take effect
     * immediately.
     */
    val question: QuestionsModel
        get() = dataList[position]

    fun setQuiz(value: QuizSurveyModel) {
        quiz = value
    }

    fun setAnswerList(answers: ArrayList<String>) {
        answerList.clear()
        answerList.addAll(answers)
        chosen.clear()
        // Entries that are not numbers leave their statement unrated; for example, ["2","","0"]
        // gives {0:2, 2:0}.
        answers.forEachIndexed { index, scale -> scale.toIntOrNull()?.let { chosen[index] = it } }
        notifyDataSetChanged()
    }

    class StatementHolder(val root: LinearLayout, val title: TextView, val scale: RadioGroup) : RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int = question.likertStatementsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementHolder {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(context)
        val scale = RadioGroup(context)
        scale.orientation = RadioGroup.HORIZONTAL
        root.addView(title)
        root.addView(scale)
        return StatementHolder(root, title, scale)
    }

    fun statementKey(index: Int): String {
        val statement = question.likertStatementsList[index] as? Map<*, *>
        // The key falls back from content_key to content and then to the index itself, so a
        // statement that is not a map at index 3 gets the key "3".
        return (statement?.get("content_key") ?: statement?.get("content") ?: index).toString()
    }

    override fun onBindViewHolder(holder: StatementHolder, position: Int) {
        val statement = question.likertStatementsList[position] as? Map<*, *>
        holder.title.text = (statement?.get("content") ?: statement?.get("content_key") ?: "").toString()
        // The listener is removed before the rebuild and the check, so restoring a saved pick does
        // not call onScaleChosen again.
        holder.scale.setOnCheckedChangeListener(null)
        holder.scale.removeAllViews()
        question.answerList.forEachIndexed { index, item ->
            val button = RadioButton(context)
            // Using the index as the id lets checkedId map straight back to an answerList index,
            // and lets check(chosen) select the same button.
            button.id = index
            button.text = ((item as? Map<*, *>)?.get("content") ?: "").toString()
            holder.scale.addView(button)
        }
        chosen[position]?.let { holder.scale.check(it) }
        // The position is read at click time, because it may have changed since binding; it is -1
        // when the holder is detached.
        holder.scale.setOnCheckedChangeListener { _, checkedId -> onScaleChosen(holder.bindingAdapterPosition, checkedId) }
    }

    fun onScaleChosen(statement: Int, scale: Int) {
        // A negative statement (a detached holder) or a negative scale (a cleared group reports
        // -1) is ignored.
        if (statement < 0 || scale < 0) {
            return
        }
        chosen[statement] = scale
        val model = question
        val rated = ArrayList<Any>()
        // toSortedMap orders the entries by statement, so chosen {2:0, 0:1} yields [{key0:
        // content_key of item 1}, {key2: content_key of item 0}].
        for ((index, choice) in chosen.toSortedMap()) {
            // A scale index beyond answerList gives a null item, which is stored as an empty
            // value.
            val item = model.answerList.getOrNull(choice) as? Map<*, *>
            val entry = LinkedHashMap<String, String>()
            entry[statementKey(index)] = (item?.get("content_key") ?: item?.get("content") ?: "").toString()
            rated.add(entry)
        }
        answerList.clear()
        // answerList gets one slot per statement, holding "" for each unrated one.
        for (index in 0 until model.likertStatementsList.size) answerList.add(chosen[index]?.toString() ?: "")
        quiz?.singlePageAnswers?.set(model.questionID, rated)
        quiz?.allSinglePageAnswers?.set(model.questionID, rated)
        model.attemptCompleted = false
        // The count is filled in only when every statement is rated, so 3 of 4 gives "" and 4 of 4
        // gives "4".
        model.yourAnswerText = if (chosen.size >= model.likertStatementsList.size) "${chosen.size}" else ""
    }
}
