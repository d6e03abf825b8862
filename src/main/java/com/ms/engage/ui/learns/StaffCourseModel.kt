/*
 * Builds course rows from loosely keyed server maps. Every field is kept as text and defaults to
 * empty.
 */
package com.ms.engage.ui.learns

/** One course of a staff member's learning, as the staff learning course list gives it. */
data class StaffCourseModel(
    val courseId: String = "",
    val courseName: String = "",
    val trainingTime: String = "",
    val enrolledDate: String = "",
    val dueDate: String = "",
    val completionDate: String = "",
    val courseStatus: String = "",
    val noOfAttempts: String = ""
) {
    companion object {
        /**
         * Returns the value of the first key that is present, non-empty and not the text "null".
         * For {"course_id": null, "id": 42} this gives "42", and when no key matches it gives "".
         */
        private fun Map<*, *>.text(vararg keys: String): String =
            keys.firstNotNullOfOrNull { key -> this[key]?.toString()?.takeIf { it.isNotEmpty() && it != "null" } } ?: ""

        /**
         * Each field tries its preferred key before the fallback name, so maps using either naming
         * produce the same model.
         */
        fun from(map: Map<*, *>): StaffCourseModel = StaffCourseModel(
            courseId = map.text("course_id", "id"),
            courseName = map.text("course_name", "name"),
            trainingTime = map.text("training_time"),
            enrolledDate = map.text("enrolled_date"),
            dueDate = map.text("due_date"),
            completionDate = map.text("completion_date", "completed_date"),
            courseStatus = map.text("course_status", "status"),
            noOfAttempts = map.text("no_of_attempts", "attempts")
        )
    }
}
