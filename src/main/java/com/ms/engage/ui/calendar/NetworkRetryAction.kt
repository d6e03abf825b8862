/*
 * Runs a close or retry action on the calendar activity, chosen by actionType. Type 0 sets
 * RESULT_OK and finishes the activity; every other type hides the no-network layout only when a
 * connection is available, and otherwise leaves it shown.
 */
package com.ms.engage.ui.calendar

import android.app.Activity
import com.ms.engage.utils.Utility

class NetworkRetryAction(
    private val activity: CalendarActivity,
    private val actionType: Int,
) : () -> Unit {

    override fun invoke() {
        when (actionType) {
            0 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            1 -> {
                // Types 1, 2 and the default run this same check.
                if (Utility.isNetworkAvailable(activity)) {
                    activity.hideNoNetworkLayout()
                }
            }

            2 -> {
                if (Utility.isNetworkAvailable(activity)) {
                    activity.hideNoNetworkLayout()
                }
            }

            else -> {
                if (Utility.isNetworkAvailable(activity)) {
                    activity.hideNoNetworkLayout()
                }
            }
        }
    }

}
