package com.ms.engage.ui.survey

/**
 * One answered question of a survey response: the question text (may hold HTML, see getQuestion),
 * its answers (a multi-part answer holds "label::::value" entries; "::skipped::" marks a skipped
 * one) and whether the row is shown.
 */
data class SurveyResponseModel(
    val question: String,
    val answer: ArrayList<String>,
    val visible: Boolean = true,
) {
    companion object {
        /** A response row from the user_response answer: "question", "answer" (list or text), "visible". */
        fun from(map: Map<*, *>): SurveyResponseModel {
            val answers = ArrayList<String>()
            when (val raw = map["answer"] ?: map["answers"]) {
                is List<*> -> raw.filterNotNull().forEach { answers.add(it.toString()) }
                null -> {}
                else -> answers.add(raw.toString())
            }
            val visible = map["visible"]?.toString()?.toBooleanStrictOrNull() ?: true
            return SurveyResponseModel(map["question"]?.toString() ?: "", answers, visible)
        }
    }
}
