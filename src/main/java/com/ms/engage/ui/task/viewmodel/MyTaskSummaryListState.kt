package com.ms.engage.ui.task.viewmodel

/** States of the task summary (task overview) screen, as MyTaskSummaryViewModel emits them. */
sealed class MyTaskSummaryListState {
    object Progress : MyTaskSummaryListState()

    object EMPTY : MyTaskSummaryListState()

    data class Failed(val msg: String) : MyTaskSummaryListState()

    /** list: the rows loaded so far; isFooterCall: another page may follow. */
    data class Success(val list: ArrayList<MyTaskSummary>, val isFooterCall: Boolean) : MyTaskSummaryListState()
}

/** One row of the task overview: a project or store with its task counts in percent. */
data class MyTaskSummary(
    val id: String = "",
    val projectName: String = "",
    val status: String = "",
    val taskCount: Int = 0,
    val overduePercent: Int = 0,
    val pendingPercent: Int = 0,
    val completedPercent: Int = 0,
    val executionPercent: Int = 0
) {
    companion object {
        private fun Map<*, *>.int(key: String): Int =
            (this[key] as? Number)?.toInt() ?: this[key]?.toString()?.toDoubleOrNull()?.toInt() ?: 0

        fun from(map: Map<*, *>): MyTaskSummary = MyTaskSummary(
            id = map["id"]?.toString() ?: "",
            projectName = (map["project_name"] ?: map["name"])?.toString() ?: "",
            status = map["status"]?.toString() ?: "",
            taskCount = map.int("task_count"),
            overduePercent = map.int("overdue_percent"),
            pendingPercent = map.int("pending_percent"),
            completedPercent = map.int("completed_percent"),
            executionPercent = map.int("execution_percent")
        )
    }
}
