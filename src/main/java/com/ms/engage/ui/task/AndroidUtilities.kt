package com.ms.engage.ui.task

import android.graphics.Color
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R

/** Colours of a task's priority, from the priorities the server defines (TaskCache.taskPriorityList). */
object AndroidUtilities {

    private fun priorityColor(taskPriority: String?): String? =
        TaskCache.taskPriorityList.values.firstOrNull { it.getOrNull(0).equals(taskPriority, true) }?.getOrNull(1)

    /** The ARGB colour of the priority strip; grey for a priority without a colour. */
    @JvmStatic
    fun getPStyleColor(taskPriority: String?): Int {
        val color = priorityColor(taskPriority) ?: return Color.LTGRAY
        return try {
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            Color.LTGRAY
        }
    }

    /** The colour resource of the status line: red for a high or urgent priority, dark otherwise. */
    @JvmStatic
    fun getPColor(taskPriority: String?): Int =
        if (taskPriority.equals("high", true) || taskPriority.equals("urgent", true)) R.color.red else R.color.black_dark
}
