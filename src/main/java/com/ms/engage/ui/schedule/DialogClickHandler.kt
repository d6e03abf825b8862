/*
 * Handles a dialog button click by casting its two untyped arguments according to kind. Kind 0
 * resets a shift date to zero. Kind 1 dismisses a dialog and resets an edit-availability view
 * model. Any other kind dismisses the dialog and finishes the activity with RESULT_OK. Because
 * which is ignored, every button that uses this handler does the same thing.
 */
package com.ms.engage.ui.schedule

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel

/** Dialog button handler; [kind] selects the action and how [first] and [second] are used. */
class DialogClickHandler(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : DialogInterface.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val shiftDate = first as (Long) -> Unit
                val cacheShiftDate = second as MutableState<Long>
                shiftDate(0L)
                cacheShiftDate.value = 0L
            }
            1 -> {
                val editAvailabilityViewModel = second as EditAvailabilityViewModel
                (first as AlertDialog).dismiss()
                editAvailabilityViewModel.setEditProcessEmptyState()
            }
            else -> {
                // Any other kind, negative ones included, needs a Context that is a BaseActivity,
                // or the casts throw.
                val currentContext = second as Context
                (first as AlertDialog).dismiss()
                val activity = currentContext as BaseActivity
                activity.setResult(Activity.RESULT_OK)
                activity.isActivityPerformed = true
                activity.finish()
            }
        }
    }
}
