package com.ms.engage.ui.task

/**
 * The screens of the task area: the task list (of the user, or of the store "{id}"), the
 * divisional, regional and store summaries, and the create-task entry.
 */
sealed class TaskNavList(val route: String) {
    object TaskListView : TaskNavList("task_list/{id}")
    object DivisionalListView : TaskNavList("divisional_list")
    object RegionalListView : TaskNavList("regional_list/")
    object StoreListView : TaskNavList("store_list/")
    object CreateTaskLauncher : TaskNavList("create_task")
}
