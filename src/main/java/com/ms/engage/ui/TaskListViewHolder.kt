/*
 * Builds a task row's views in code and fills them for each task. create turns the binding's root
 * into a vertical LinearLayout with 12 dp padding, holding a bold 16 sp title and a detail line
 * below it. bindData writes one task into those two views each time the row is bound. The row's
 * tag carries the task to the shared click listener.
 */
package com.ms.engage.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.databinding.TasklistNewItemviewBinding
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility

/**
 * A task row of a team's task list (TaskNewAdapter in TaskListNewScreen): the task's title, then
 * its status, assignee and due date (an overdue task's in red). A tap goes to the screen's click
 * listener with the task as the row's tag; the screen opens the task's details through
 * taskDetailsReq, whose result reloads the list.
 */
class TaskListViewHolder private constructor(
    val binding: TasklistNewItemviewBinding,
    val parentActivity: TaskListNewScreen,
    val taskDetailsReq: ActivityResultLauncher<Intent>,
    val clickListener: View.OnClickListener,
    private val titleView: TextView,
    private val detailView: TextView
) : RecyclerView.ViewHolder(binding.root) {

    fun bindData(task: AdvancedTask) {
        // The task title is used before the plain title. With neither, the row shows an empty
        // title rather than the previous task's.
        val title = task.taskTitle ?: task.title ?: ""
        titleView.text = title
        val details = ArrayList<String>()
        (task.statusTitle ?: task.status)?.let { if (it.isNotEmpty()) details.add(it) }
        task.assigneeName?.let { if (it.isNotEmpty()) details.add(it) }
        val due = task.dueDate
        // An empty due date or "0" means there is none. A numeric due date is read as milliseconds
        // and formatted; any other text is shown as it is.
        if (!due.isNullOrEmpty() && due != "0") {
            val millis = due.toLongOrNull()
            details.add(if (millis != null) TimeUtility.formatTimeOfByUserDate(millis) else due)
        }
        // For example, status "Open" with no assignee and a due date of "0" gives just "Open".
        // Adding an assignee gives "Open", the separator, then the assignee.
        detailView.text = details.joinToString("  ·  ")
        detailView.visibility = if (details.isEmpty()) View.GONE else View.VISIBLE
        detailView.setTextColor(if (task.isOverdue) Color.RED else Color.DKGRAY)
        // Setting the tag and listener on every bind keeps a recycled row pointing at the task it
        // now shows.
        binding.root.tag = task
        binding.root.setOnClickListener(clickListener)
    }

    companion object {
        @JvmStatic
        fun create(
            binding: TasklistNewItemviewBinding,
            parentActivity: TaskListNewScreen,
            taskDetailsReq: ActivityResultLauncher<Intent>,
            clickListener: View.OnClickListener
        ): TaskListViewHolder {
            val root: LinearLayout = binding.root
            root.orientation = LinearLayout.VERTICAL
            val padding = UiUtility.dpToPx(parentActivity, 12f)
            root.setPadding(padding, padding, padding, padding)
            val titleView = TextView(parentActivity).apply {
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
            }
            val detailView = TextView(parentActivity)
            root.addView(titleView)
            root.addView(detailView)
            return TaskListViewHolder(binding, parentActivity, taskDetailsReq, clickListener, titleView, detailView)
        }
    }
}
