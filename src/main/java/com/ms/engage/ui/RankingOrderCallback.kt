package com.ms.engage.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.QuestionsModel
import java.util.Collections

/**
 * Drags the answers of a ranking question up and down. Each move reorders the question's answers
 * and saves the new order (their content_key, else content) as the page's answer.
 */
class RankingOrderCallback(val parentAdapter: QuestionInSingleViewAdapter, val model: QuestionsModel) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from < 0 || to < 0) {
            return false
        }
        Collections.swap(model.answerList, from, to)
        recyclerView.adapter?.notifyItemMoved(from, to)
        val order = ArrayList<String?>()
        for (answer in model.answerList) {
            val map = answer as? Map<*, *>
            order.add((map?.get("content_key") ?: map?.get("content"))?.toString())
        }
        parentAdapter.quiz.singlePageAnswers[model.questionID] = order
        model.yourAnswerText = order.filterNotNull().joinToString(",")
        parentAdapter.applyRuleCheck(model)
        parentAdapter.updateSubmitButton()
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // The numbers follow the new order once the drag ends.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
