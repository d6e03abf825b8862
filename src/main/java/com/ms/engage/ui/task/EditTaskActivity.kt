/*
 * Builds a plain form in code, with title, due date and a done button, for a cached task. It
 * writes the edits into that cached AdvancedTask and sends the edit request, and cacheModified
 * then closes the screen or shows the error. The task must be in TaskCache.master when the screen
 * opens, otherwise the screen closes at once.
 */
package com.ms.engage.ui.task

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Edit screen of a task from the task list (extra "taskId", the task held in TaskCache.master):
 * its title and due date are changed and sent with the edit-task request; a successful reply
 * closes the screen with RESULT_OK.
 */
class EditTaskActivity : EngageBaseActivity() {

    private var task: AdvancedTask? = null
    private lateinit var titleView: EditText
    private lateinit var dueDateView: EditText

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val taskId = intent.getStringExtra("taskId").orEmpty()
        task = TaskCache.master[taskId]
        val current = task
        // Without a cached task there is nothing to edit, so the screen finishes before any view
        // is set.
        if (current == null) {
            finish()
            return
        }
        // taskTitle is preferred; title is used only when taskTitle is null.
        titleView = EditText(this).apply { setText(current.taskTitle ?: current.title) }
        dueDateView = EditText(this).apply {
            hint = getString(R.string.str_due_date)
            setText(current.date)
        }
        val save = Button(this).apply {
            setText(R.string.done)
            setOnClickListener { saveTask(current, taskId) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(dueDateView)
            addView(save)
        })
    }

    private fun saveTask(task: AdvancedTask, taskId: String) {
        val title = titleView.text.toString().trim()
        // An empty or blank title is ignored: nothing is changed and no request is sent.
        if (title.isEmpty()) return
        // This is the same object held in TaskCache.master, so the new title and date are in the
        // cache before the reply comes, and nothing shown here puts them back if the request
        // fails.
        task.taskTitle = title
        task.date = dueDateView.text.toString().trim()
        RequestUtility.sendEditTaskRequestNew(task, taskId, this, "", "")
    }

    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response: MResponse = super.cacheModified(transaction)
        // Only edit replies not already marked handled by the base class act here; runOnUiThread
        // puts the toast or the finish on the main thread.
        if (transaction?.requestType == EDIT_TASK_REQUEST && !response.isHandled) {
            runOnUiThread {
                if (response.isError) {
                    MAToast.makeText(this, response.errorString, Toast.LENGTH_SHORT)
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        return response
    }

    companion object {
        /** The request type sendEditTaskRequestNew gives its transaction. */
        const val EDIT_TASK_REQUEST = 745
    }
}
