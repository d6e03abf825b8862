package com.ms.engage.ui.learns

/** One attempt of a course by a user: its number, score and status. */
data class CourseRetakeHistoryModel(
    val attempt: String = "",
    val score: String = "",
    val status: String = ""
) {
    companion object {
        fun from(map: Map<*, *>): CourseRetakeHistoryModel = CourseRetakeHistoryModel(
            attempt = (map["attempt"] ?: map["attempt_no"])?.toString() ?: "",
            score = map["score"]?.toString() ?: "",
            status = map["status"]?.toString() ?: ""
        )
    }
}
