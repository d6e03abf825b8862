/*
 * Shows the redemption empty view for tab 0 and the question/answer UI for every other tab,
 * passing the message to either.
 */
package com.ms.engage.ui.reward

import androidx.compose.runtime.Composable

import com.ms.engage.ui.uac.composeui.QuestionAnswerUI

/**
 * Empty state (redemption) or question/answer UI.
 */
@Composable
fun RewardEmptyOrQuestionContent(
    tabIndex: Int,
    message: String,
    questionId: Int
) {
    when (tabIndex) {
        0 -> ShowEmptyViewRedemption(message)
        else -> QuestionAnswerUI(message, questionId)
    }
}
