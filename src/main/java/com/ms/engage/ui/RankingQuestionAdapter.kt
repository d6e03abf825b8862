package com.ms.engage.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel

/**
 * The answers of a ranking question (dataList[position]) in the order the user gave them, numbered
 * from 1; RankingOrderCallback moves them by dragging.
 */
class RankingQuestionAdapter(
    val context: Context,
    val quiz: QuizSurveyModel,
    val dataList: ArrayList<QuestionsModel>,
    val position: Int
) : RecyclerView.Adapter<RankingQuestionAdapter.RankHolder>() {

    class RankHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    val question: QuestionsModel
        get() = dataList[position]

    override fun getItemCount(): Int = question.answerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
        val text = TextView(context)
        val padding = (context.resources.displayMetrics.density * 12).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RankHolder(text)
    }

    override fun onBindViewHolder(holder: RankHolder, position: Int) {
        val answer = question.answerList[position] as? Map<*, *>
        holder.text.text = "${position + 1}. ${answer?.get("content") ?: ""}"
    }
}
