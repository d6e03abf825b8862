package com.ms.engage.ui.dashboard.ui

import com.ms.engage.Cache.AdvancedTask

/**
 * The keys of a lazy list's rows over [list]: kind 4 keys a task row by the task's id (its
 * position when the row holds no task).
 */
class TaskItemKeyProvider(private val list: ArrayList<*>, private val kind: Int) : (Int) -> Any {
    override fun invoke(index: Int): Any = when (kind) {
        4 -> (list[index] as? AdvancedTask)?.taskId ?: index
        else -> index
    }
}
