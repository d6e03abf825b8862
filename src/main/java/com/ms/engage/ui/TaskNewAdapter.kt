/*
 * Backs a task list screen that can be narrowed by a search filter and shows a loading footer for
 * paging. Rows come from models, while sourceModels keeps the full list. The TaskFilter builds a
 * matching subset and swaps it into models. When the footer is shown, it sits one position past
 * the last task. Each time the footer is attached to the window, it asks the load-more listener
 * for more data, so scrolling to the bottom drives paging.
 */
package com.ms.engage.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.Task
import com.ms.engage.R
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.databinding.TasklistNewItemviewBinding
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.util.ArrayList
import java.util.Vector

class TaskNewAdapter(
    viewModels: List<AdvancedTask>?, listener: View.OnClickListener,
    onLoadMoreListener: OnLoadMoreListener?, parentActivity: TaskListNewScreen, taskDetailsReq: ActivityResultLauncher<Intent>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * The list that rows are drawn from. A filter result replaces it, so it can be shorter than
     * sourceModels.
     */
    internal var models: MutableList<AdvancedTask> = ArrayList()
    /**
     * Starts as the same list object as models. publishResults reassigns only models, so this
     * reference still holds the unfiltered list until setData replaces both.
     */
    private var sourceModels: MutableList<AdvancedTask> = models
    private var taskFilter: TaskFilter? = null
    private val onClickListener: View.OnClickListener = listener
    internal var parentActivity: TaskListNewScreen
    var taskDetailsReq: ActivityResultLauncher<Intent>
    /**
     * While true, getItemCount adds one extra row at position models.size for the footer.
     */
    private var footerShown: Boolean = true
    internal var projectID: String = ""
    internal var onLoadMoreListener: OnLoadMoreListener? = null

    init {
        if(viewModels != null)
        models.addAll(viewModels)
        this.onLoadMoreListener =onLoadMoreListener
        this.parentActivity = parentActivity
        this.taskDetailsReq = taskDetailsReq
        // Hides the footer only for a non-null empty list. A null list leaves the footer shown, so
        // load-more can still fire.
        if(viewModels != null && viewModels.isEmpty())
            footerShown=false
    }

    /**
     * Returns null for the footer position (equal to models.size) and anything past it. Task rows
     * are cast from AdvancedTask to Task.
     */
    fun getData(position: Int): Task? {
        return if(position < models.size)
            models[position] as Task;
        else
            null
    }

    /**
     * Points both models and sourceModels at the caller's list, which clears any active filter.
     * Later filters then search this list.
     */
    fun setData(data: ArrayList<AdvancedTask>) {
        this.models = data
        this.sourceModels = data
        this.notifyDataSetChanged();
    }

    fun setProjectID(projectID: String) {
        this.projectID = projectID
    }


    override fun getFilter(): Filter {
        if(taskFilter == null){
            taskFilter = TaskFilter()
        }
        return taskFilter as TaskFilter;
    }

    /**
     * Filtering reads the full list last given to the adapter and publishResults writes the result
     * into models, so each filter runs on the full list.
     */
    inner class TaskFilter: Filter() {
        internal var count: Int = 0
        internal var oldConstraint: CharSequence? = ""

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty string and falls into the show-all branch below.
            // Lowercasing here and on titles makes the match case-insensitive.
            val filterString = constraint?.toString()?.lowercase() ?: ""
            val results = FilterResults()
            val filterableString = Vector<AdvancedTask>()

            // The trim drops every character at or below a space, which includes control
            // characters.
            val trimmedFilter =  filterString.trim { it <= ' ' }

            // A blank filter returns a copy of every source task, so models ends up as a new
            // Vector that is not the source list.
            if (trimmedFilter.isEmpty()) {
                filterableString.addAll(sourceModels)
                results.values = filterableString
                results.count = sourceModels.size
                return results
            }

            if (sourceModels.isNotEmpty()) {
                for (model in sourceModels) {
                    // Splitting on a single space yields empty words wherever spaces repeat or sit
                    // at the ends of the title.
                    val matchedString = model.title
                        .lowercase()
                        .split(" ")
                    var matched = false
                    (if (matchedString.isNotEmpty()) {
                        // Walks back to the last non-empty word so trailing empty words are cut.
                        // For example, "buy milk " splits to ["buy","milk",""], previous() stops
                        // at "milk", nextIndex() is 1, and subList(0,2) keeps ["buy","milk"].
                        val iterator = matchedString.listIterator(matchedString.size)
                        var sublistIndex = 0
                        var found = false
                        while (iterator.hasPrevious()) {
                            val element = iterator.previous()
                            if (element.isNotEmpty()) {
                                sublistIndex = iterator.nextIndex() + 1
                                found = true
                                break
                            }
                        }
                        // A title made only of spaces leaves no words, so it never matches.
                        if (!found) emptyList() else matchedString.subList(0, sublistIndex)
                    } else {
                        emptyList()
                    }).forEach {
                        // Compares against the trimmed filter. Words hold no spaces, so a
                        // constraint with an inner space matches no title. return@forEach only moves to
                        // the next word.
                        if (it.startsWith(trimmedFilter) || it.equals(trimmedFilter, ignoreCase = true)) {
                            matched = true
                            return@forEach
                        }
                    }

                    // Add the model if any of the words match the filter
                    if (matched) {
                        filterableString.add(model)
                    }
                }
            }

            results.values = filterableString
            results.count = filterableString.size
            return results
        }

        /**
         * A null value leaves models unchanged, but the list is still redrawn.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                models = results.values as Vector<AdvancedTask>
                count = results.count
            }
            this@TaskNewAdapter.notifyDataSetChanged()
            oldConstraint = constraint
        }
    }

    override fun getItemCount(): Int {
        return if(footerShown) (models.size + 1) else models.size; //get size from model items & add 1 for footer
    }

    /**
     * Example: with 3 tasks and the footer on, the count is 4. Position 3 equals models.size, so
     * it is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == models.size)
            return FOOTER_ITEM; //1
        else
            return TASK_ITEM; //2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TASK_ITEM) {
            val taskListVH = holder as TaskListViewHolder
            taskListVH.bindData(models[position])
        }
        // else footer - no binding
    }

    /**
     * Footer rows get the themed progress bar and text color once here, since onBindViewHolder
     * never touches them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TASK_ITEM) {
            viewHolder = TaskListViewHolder.create(TasklistNewItemviewBinding.inflate(LayoutInflater.from(parentActivity), parent,
                false), parentActivity, taskDetailsReq, onClickListener)
        } else {
            val binding = OldFeedsFooterLayoutBinding.inflate(LayoutInflater.from(parentActivity), parent, false)
            binding.oldFeedsId.setText(R.string.fetching_older)
            MAThemeUtil.setProgressBarColor(binding.oldFeedsFooterProgressbar)
            MAThemeUtil.setTextViewThemeColor(binding.oldFeedsId)
            viewHolder = FooterAwardHolder(binding)
        }
        return viewHolder
    }

    inner class FooterAwardHolder (val binding:OldFeedsFooterLayoutBinding) :RecyclerView.ViewHolder(binding.root) {
        internal var footerTxt: TextView = binding.oldFeedsId
    }

    /**
     * Only stores the flag. The row count changes when RecyclerView next calls getItemCount.
     */
    fun setFooterFlag(showFooter: Boolean) {
        this.footerShown = showFooter
    }

    /**
     * A footer coming into view is the trigger for loading more tasks. With a null listener,
     * nothing is loaded.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder.itemViewType == FOOTER_ITEM) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener!!.onLoadMore()
            }
        }
    }

    fun setBucket(bucket: String) {}

    companion object {
        const val FOOTER_ITEM: Int = 0x1
        const val TASK_ITEM: Int = 0x2
    }
}
