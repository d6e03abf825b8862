package com.ms.engage.ui.learns

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of a screen the course screen launched (kind 4: a child course opened from a
 * curriculum): the course is marked as back from a result and its details are fetched again.
 */
class CourseLaunchResultCallback(private val kind: Int, private val activity: CourseDetailsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.fromActivityResult = true
        activity.sendRequest(false)
    }
}
