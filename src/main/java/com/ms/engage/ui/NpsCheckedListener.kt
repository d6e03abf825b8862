package com.ms.engage.ui

import android.graphics.drawable.GradientDrawable
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ms.engage.R
import com.ms.engage.model.QuestionsModel
import com.ms.engage.utils.MAThemeUtil

/**
 * The score buttons of an NPS question (each button's id is its index in ratingArray): the chosen
 * one is drawn in the theme colour, the others reset, and its index saved as the page's answer.
 */
class NpsCheckedListener(
    val ratingArray: Array<String>,
    val radioGroup: RadioGroup,
    var btnRating: String,
    val parentAdapter: QuestionInSingleViewAdapter,
    val model: QuestionsModel
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId < 0 || checkedId >= ratingArray.size) {
            return
        }
        val context = group.context
        for (i in 0 until group.childCount) {
            val button = group.getChildAt(i) as? RadioButton ?: continue
            if (button.id == checkedId) {
                button.setTextColor(context.resources.getColor(R.color.white))
                button.setBackgroundResource(R.drawable.npsbar_outline_bg)
                (button.background as? GradientDrawable)?.setColor(MAThemeUtil.getThemeColor(context))
            } else {
                button.setBackgroundResource(R.drawable.round_rect_doc_nps)
                button.setTextColor(context.resources.getColor(R.color.black))
            }
        }
        btnRating = ratingArray[checkedId]
        model.attemptCompleted = false
        model.yourAnswerText = btnRating
        parentAdapter.quiz.singlePageAnswers[model.questionID] = checkedId.toString()
        parentAdapter.applyRuleCheck(model)
        parentAdapter.updateSubmitButton()
    }
}
