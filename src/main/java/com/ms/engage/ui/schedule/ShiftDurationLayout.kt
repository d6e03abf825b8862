/*
 * Lays out a full-width row that wraps its height and has 5dp of bottom padding. It fills the row
 * by building a ShowDateAndShiftDurationConstraintLayout for the given shift, context, date text
 * and duration holder, then invoking it at once inside the ConstraintLayout's scope.
 */
package com.ms.engage.ui.schedule

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.ms.masharemodule.model.ShiftDetailsModel

import kotlin.jvm.internal.Ref

internal class ShiftDurationLayout(
    private val shiftDetails: ShiftDetailsModel,
    private val context: Context,
    private val dateText: String,
    private val durationText: Ref.ObjectRef<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 5.dp)

        ConstraintLayout(
            modifier = modifier
        ) {
            // The duration goes in as a Ref.ObjectRef, a mutable holder, so any value the inner
            // layout writes to it is visible to the caller holding the same Ref. The second
            // argument is an empty lambda, so calling it does nothing.
            ShowDateAndShiftDurationConstraintLayout(this, {}, shiftDetails, context, dateText, durationText)()
        }
    }
}
