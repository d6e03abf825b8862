package com.ms.engage.ui

import android.widget.TextView
import com.ms.engage.R

/**
 * Shows a value on the UI thread. Kind 0: the icon text (a string resource) of a TextView, as the
 * volume icon animation steps. Kind 2: the number of people editing the note with the user
 * (NotesDetailsViewKt), under its header's title.
 */
class CollabCountRunnable(val target: Any, val value: Int, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as TextView).setText(value)
            2 -> {
                val screen = target as NotesDetailsViewKt
                screen.headerBar.toolbar.subtitle = if (value > 0) value.toString() + " " + screen.getString(if (value == 1) R.string.str_member else R.string.str_members) else null
            }
        }
    }
}
