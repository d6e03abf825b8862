package com.ms.engage.ui.learns

import android.view.View

/**
 * Runs a launch action (one of the course screen's FragmentLaunchArgs) with the clicked view: kind
 * 0 the retake history, 1 the reviews, 2 the questions and answers of the course.
 */
class FragmentLaunchClickListener(private val action: (Any?) -> Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action(v)
    }
}
