package com.ms.engage.ui.survey

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.ms.engage.R

/** The family the survey response texts are set in (the sans-serif face the device has). */
val interFontFamily: FontFamily = FontFamily.SansSerif

/**
 * The answer line of a response row: a skipped answer shows the not-answered text, a
 * "label::::value" part shows its value, the parts are joined one a line.
 */
@Composable
fun getAnswer(model: SurveyResponseModel): String {
    val notAnswered = stringResource(R.string.str_not_answered)
    if (model.answer.isEmpty() || model.answer[0].equals("::skipped::", ignoreCase = true)) return notAnswered
    return model.answer.joinToString("\n") { part ->
        if (part.contains("::::")) part.split("::::")[1].trim().ifEmpty { notAnswered } else part
    }
}
