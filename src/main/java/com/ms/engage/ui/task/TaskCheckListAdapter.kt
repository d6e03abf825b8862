/*
 * Lists the checklist of one AdvancedTask, showing a one-based number, the name and a completion
 * checkbox for each entry. The row count is read from adTask.checkList on every call, so changes
 * to that list need a notify before they appear. The checkbox is enabled only while isShowCheckBox
 * is true, and its clicks go to a ComposeCancelListener. That listener is given the holder, a
 * boxed reference to the item and the whole list.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.databinding.TaskCheckListItemBinding
import com.ms.engage.model.TaskChecklistItem
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

import kotlin.jvm.internal.Ref

import listeners.ComposeCancelListener

class TaskCheckListAdapter(
    val context: Context,
    private val adTask: AdvancedTask,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows read this flag only when they are bound, so changing it needs a rebind before the
     * checkboxes change.
     */
    var isShowCheckBox = false

    override fun getItemCount(): Int {
        return adTask.checkList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Holders of any other type are left unbound.
        if (holder !is ViewHolder) return
        val checkList = adTask.checkList
        // The item is wrapped in a Ref box so the click listener can read the same entry that this
        // row binds.
        val item = Ref.ObjectRef<TaskChecklistItem>()
        item.element = checkList[position]
        // Positions start at 0, so the first row shows "1.".
        holder.binding.pos.text = "${position + 1}."
        holder.binding.name.text = item.element.name
        holder.binding.name.show()

        // A new listener is attached on every bind, replacing the one left by this recycled
        // holder's previous row.
        holder.binding.taskCheckBox.setOnClickListener(ComposeCancelListener(holder, item, checkList))

        holder.binding.taskCheckBox.isEnabled = isShowCheckBox
        holder.binding.taskCheckBox.isChecked = item.element.isCompleted
        // The divider is hidden on the last row and shown on every other row.
        if (checkList.size - 1 == position) {
            // With three items, only position 2 matches size − 1 and hides its divider.
            holder.binding.divider.hide()
        } else {
            holder.binding.divider.show()
        }
    }

    inner class ViewHolder(val binding: TaskCheckListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        /**
         * The checkbox is themed once, when the holder is created, not on every bind.
         */
        val binding = TaskCheckListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        MAThemeUtil.setCheckBoxColor(binding.taskCheckBox)
        return ViewHolder(binding)
    }
}
