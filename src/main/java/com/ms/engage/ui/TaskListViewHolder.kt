package com.ms.engage.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.databinding.TasklistNewItemviewBinding

/**
 * A task row of the task list (TaskNewAdapter): the task's title, then its stage, project and
 * due date. The row is tagged with its task, and a tap goes to the screen's click listener, which
 * opens the task's details through taskDetailsReq.
 */
class TaskListViewHolder private constructor(
    val binding: TasklistNewItemviewBinding,
    val parentActivity: TaskListNewScreen,
    val taskDetailsReq: ActivityResultLauncher<Intent>,
    private val onClickListener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root) {

    private val titleView = TextView(parentActivity)
    private val detailView = TextView(parentActivity)

    init {
        binding.root.addView(titleView)
        binding.root.addView(detailView)
        binding.root.setOnClickListener(onClickListener)
    }

    fun bindData(task: AdvancedTask) {
        binding.root.tag = task
        titleView.text = task.taskTitle ?: task.taskName ?: task.title ?: ""
        detailView.text = listOf(task.stageName, task.projectName, task.dueDate)
            .filter { !it.isNullOrEmpty() }
            .joinToString(" · ")
        detailView.visibility = if (detailView.text.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun create(
            binding: TasklistNewItemviewBinding,
            parentActivity: TaskListNewScreen,
            taskDetailsReq: ActivityResultLauncher<Intent>,
            onClickListener: View.OnClickListener
        ): TaskListViewHolder = TaskListViewHolder(binding, parentActivity, taskDetailsReq, onClickListener)
    }
}
