package com.ms.engage.ui.task

/** A row of the task overview, under the name the overview's click handlers use. */
typealias OverviewSummary = com.ms.engage.ui.task.viewmodel.MyTaskSummary

/** The task details screen, under the name the task list cards open. */
typealias TaskDetailsActivity = NewAdvancedTaskDetails

/** The click of a store row of the task overview (AttachmentClickListener's task list mode). */
internal typealias StoreViewClickHandler = AttachmentClickListener

/** The load-more footer of the task summary list, under the name the summary list builds it. */
typealias TaskSummaryItemLambda = TaskFooterItem
