package com.ms.engage.ui.task

import android.view.View
import java.lang.ref.WeakReference

/**
 * A click listener that holds its dialog weakly: a click after the dialog is gone does nothing,
 * and the listener does not keep a dismissed dialog alive.
 */
abstract class WeakRefDialogView<T : Any>(dialog: T) : View.OnClickListener {
    private val dialogRef = WeakReference(dialog)

    abstract fun doClick(dialog: T, view: View?)

    override fun onClick(v: View?) {
        dialogRef.get()?.let { doClick(it, v) }
    }
}
