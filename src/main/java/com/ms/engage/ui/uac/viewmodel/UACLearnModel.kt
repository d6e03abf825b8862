/*
 * Holds the course fields of an action center row, filled by from out of the decoded course
 * object; absent keys leave empty text, false or zero.
 */
package com.ms.engage.ui.uac.viewmodel

/** The course part of an action center row of the Courses module. stage 0 is not started, 1 started. */
data class UACLearnModel(
    val stage: Int = 0,
    val isCurriculum: Boolean = false,
    val isInstructor: Boolean = false,
    val deliveryMode: String = "",
    val dueIn: String = "",
    val pastDueDate: String = "",
    val startCourseUrl: String = "",
    val gotoCourseUrl: String = "",
    val learnerCourseUrl: String = ""
) {
    companion object {
        /**
         * number turns 1 or "1" into stage 1, while a non-numeric string such as "x" gives 0, the
         * not-started stage.
         */
        fun from(map: Map<*, *>): UACLearnModel = UACLearnModel(
            stage = map.number("stage"),
            isCurriculum = map.flag("is_curriculum"),
            isInstructor = map.flag("is_instructor"),
            deliveryMode = map.text("delivery_mode"),
            dueIn = map.text("due_in"),
            pastDueDate = map.text("past_due_date"),
            startCourseUrl = map.text("start_course_url"),
            gotoCourseUrl = map.text("goto_course_url"),
            learnerCourseUrl = map.text("learner_course_url")
        )
    }
}
