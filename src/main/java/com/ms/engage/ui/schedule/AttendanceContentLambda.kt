/*
 * Supplies Compose content for creating attendance as a plain function object that takes a
 * Composer and a changed-flags int. Case 0 draws ShowAddAttendance for the activity, and any other
 * caseId draws a new case-0 instance inside MaterialTheme. Both branches skip drawing when the
 * flags allow it and the composer is skipping.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

import callbacks.ActivityActionLambda
import com.ms.engage.ui.oktaAuth.ActivityClickHandler

class AttendanceContentLambda constructor(val activity: CreateAttendanceActivity, val flag: Boolean, val caseId: Int) :Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when(caseId){
            0 -> {
                // Masking the changed flags with 11 and getting exactly 2, while the composer is
                // skipping, lets the whole group be skipped.
                if ((p2.and(11)==2) && p1.skipping) {
                    p1.skipToGroupEnd()
                }else {
                    // activity.instance.get() is dereferenced with !!, so a null there throws when
                    // this content runs.
                    val content: @Composable () -> Unit = {
                        ShowAddAttendance(
                            activity = activity.instance.get()!!,
                            closeActivity = ActivityActionLambda(activity,29),
                            removeCrossFromHeader = ActivityClickHandler(1,activity,flag)
                        )
                    }
                    // Runs the composable body with the composer handed to this function
                    @Suppress("UNCHECKED_CAST")
                    (content as (Composer, Int) -> Unit).invoke(p1, 0)
                }
            }
            else ->{
                if ((p2.and(11)==2) && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    val content: @Composable () -> Unit = {
                        MaterialTheme {
                            // Calls case 0 with the composer that is current inside the theme, so
                            // the attendance screen draws under MaterialTheme.
                            AttendanceContentLambda(activity, flag, 0).invoke(currentComposer, 0)
                        }
                    }
                    // Runs the composable body with the composer handed to this function
                    @Suppress("UNCHECKED_CAST")
                    (content as (Composer, Int) -> Unit).invoke(p1, 0)
                }
            }
        }

    }
}
