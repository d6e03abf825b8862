/*
 * Wraps the calendar content in a MaterialTheme and gives it a nested-scroll connection that is
 * remembered across recompositions, built from the activity and two mutable holders.
 */
package com.ms.engage.ui.calendar

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.ms.masharemodule.CalendarRepo

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class FieldClickListener(
    val activity: CalendarActivity,
    val eventKey: String?,
    val data: ArrayList<*>,
    val repo: CalendarRepo
) {
    @Composable
    operator fun invoke() {
        // The flag starts true and is passed by reference, together with the long holder, so the
        // connection can read and change both.
        val scrollFlag = Ref.BooleanRef()
        scrollFlag.element = true
        val scrollValue = Ref.LongRef()
        val listener = remember { CalendarNestedScrollConnection(activity, scrollValue, scrollFlag) }

        MaterialTheme {
            CardTextContent(
                nestedScrollConnection = listener,
                activity = activity,
                eventKey = eventKey,
                events = data,
                repo = repo
            ).invoke()
        }

    }
}
