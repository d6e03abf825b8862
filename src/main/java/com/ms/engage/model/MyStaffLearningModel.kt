/*
 * Groups per-person course counts, training time and a no-activity flag in mutable vars; training
 * hours are an Int, but minutes are a String.
 */
package com.ms.engage.model

data class MyStaffLearningModel(
    var id: String,
    var name : String,
    var trainigTimeHr : Int,
    var trainigTimeMin : String,
    var profileImg : String,
    var assignedCourses: Int,
    var inprogressCourses: Int,
    var completedCourses: Int,
    var overdueCourses: Int,
    var certificatesEarned: Int,
    var noLearnerActivity: Boolean,
)
