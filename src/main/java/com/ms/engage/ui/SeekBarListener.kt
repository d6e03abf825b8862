package com.ms.engage.ui

import android.widget.SeekBar
import android.widget.TextView
import com.ms.engage.model.QuestionsModel

/**
 * The slider of a seek bar question: the bar runs from 0 to max minus min, so the value shown and
 * saved as the page's answer is the question's minimum plus the bar's progress.
 */
class SeekBarListener(
    val model: QuestionsModel,
    val parentAdapter: QuestionInSingleViewAdapter,
    val progressTxtView: TextView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val min = model.minLength.toFloatOrNull()?.toInt() ?: 0
        val value = "${min + progress}"
        parentAdapter.updateProgressView(value, progressTxtView)
        if (fromUser) {
            model.attemptCompleted = false
            model.yourAnswerText = value
            parentAdapter.quiz.singlePageAnswers[model.questionID] = value
            parentAdapter.applyRuleCheck(model)
            parentAdapter.updateSubmitButton()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
