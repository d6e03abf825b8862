/*
 * Handles a tap on a user in a recognition widget by opening that user's profile through openUser.
 * The position index picks a column from the widget state via CalendarUtils.getColumnAt, and that
 * column's dataType is passed along. The user id is read from a shared reference at tap time.
 */
package com.ms.engage.ui.reward

import android.content.Context
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.reward.viewmodel.RecognitionEntry
import com.ms.engage.ui.reward.viewmodel.RecognitionWidgetState
import kotlin.jvm.internal.Ref

/**
 * Opens the profile of [userId]; [index] selects which recognition entry (1, 2 or 3) supplies the data type.
 */
class OpenUserAction(
    private val userId: Ref.ObjectRef<String>,
    private val context: Context,
    private val state: RecognitionWidgetState.Success,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        // Index 0 maps to column 1, index 1 to column 2, and every other value, negatives
        // included, to column 3.
        if (index == 0) {
            // An empty user id makes the tap do nothing.
            if (userId.element.length > 0) {
                openUser(
                    userId.element,
                    context,
                    CalendarUtils.getColumnAt(state, 1).dataType
                )
            }
        } else if (index == 1) {
            if (userId.element.length > 0) {
                openUser(
                    userId.element,
                    context,
                    CalendarUtils.getColumnAt(state, 2).dataType
                )
            }
        } else {
            if (userId.element.length > 0) {
                openUser(
                    userId.element,
                    context,
                    CalendarUtils.getColumnAt(state, 3).dataType
                )
            }
        }
    }
}
