package com.ms.engage.ui.calendar

/** Posted when the header's search closes: the header returns to the screen's own title and actions. */
class ToolbarUpdateRunnable(private val activity: CalendarActivity) : Runnable {
    override fun run() {
        CalendarActivity.updateToolbarForScreen(activity)
    }
}
