/*
 * Shows the icon names from the font_awesome_icon_list string array in a RecyclerView and passes
 * the tapped name to `function`. Each row draws its glyph as text looked up by the item's name.
 * The row equal to `selectedIcon` is tinted with the theme colour. `mainList` always holds the
 * full array, and `iconList` holds what is shown. `IconFilter` builds a matching subset from
 * `mainList`, then `publishResults` swaps it into `iconList` and redraws every row.
 */
package com.ms.engage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ms.engage.R
import com.ms.engage.databinding.IconItemBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.Utility

/*
 * An adapter that lists the Font Awesome icons and reports the tapped one.
 */
class TextAwesomeIconsAdapter(
    val requireContext: Context,
    selectedIcon: String,
    val function: (icons: String) -> Unit
) : RecyclerView.Adapter<TextAwesomeIconsAdapter.IconHolder>() {

    var iconList: Array<String>
    var mainList: Array<String>
    var iconFilter: IconFilter? = null
    var selectedIcon: String = ""

    init {
        // The constructor argument is split on single spaces before `Utility.getIconClass` reduces
        // it. Row highlighting and `getSelectedIndex` compare against this reduced value, not the
        // raw argument.
        this.selectedIcon =
            Utility.getIconClass(selectedIcon.split(" ").toTypedArray())
        this.iconList =
            requireContext.resources.getStringArray(R.array.font_awesome_icon_list)
        // The array is loaded a second time so that `mainList` is a separate source.
        // `publishResults` then replaces `iconList` without losing the unfiltered names.
        this.mainList =
            requireContext.resources.getStringArray(R.array.font_awesome_icon_list)
    }

    override fun getItemCount(): Int = iconList.size

    /**
     * Creates one `IconFilter` lazily and returns the same instance on later calls.
     */
    fun getFilter(): Filter {
        if (iconFilter == null) {
            iconFilter = IconFilter()
        }
        return iconFilter!!
    }

    /**
     * Searches the currently shown list, so the result is -1 while a filter hides the selected
     * icon.
     */
    fun getSelectedIndex(): Int {
        return iconList.indexOf(element = selectedIcon)
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val item = iconList[position]

        // Chooses the font from the name's prefix. A name starting "fa " (with the space) gets
        // `setFont("")`, one starting "fab" gets `setFont("fab")`, and anything else, such as "far
        // ...", falls back to `init()`.
        when {
            item.startsWith("fa ") ->
                holder.binding.iconName.setFont("")

            item.startsWith("fab") ->
                holder.binding.iconName.setFont("fab")

            else ->
                holder.binding.iconName.init()
        }

        // The glyph is a string resource found by the item's name, so every array entry needs a
        // resource of that name.
        holder.binding.iconName.text =
            Utility.getStringResourceByName(requireContext, item)

        // Both branches set a colour, so a recycled row never keeps the highlight from an earlier
        // item.
        if (selectedIcon == item) {
            holder.binding.iconName.setTextColor(
                MAThemeUtil.getThemeColor(requireContext)
            )
        } else {
            holder.binding.iconName.setTextColor(
                ContextCompat.getColor(
                    requireContext,
                    R.color.profile_text_color
                )
            )
        }

        // The listener is rebound on every bind, so it captures the item now at this position.
        holder.itemView.setOnClickListener {
            function.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder =
        IconHolder(
            binding = IconItemBinding.inflate(
                LayoutInflater.from(requireContext),
                parent,
                false
            )
        )

    inner class IconHolder(val binding: IconItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Filters the icon list by the string passed in the search text.
     */
    inner class IconFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint is treated as an empty search.
            val filterString = constraint?.toString()?.lowercase() ?: ""
            val results = FilterResults()
            val filterList = ArrayList<String>()

            // Skips leading and trailing whitespace of the search string.
            var start = 0
            // Trim scan: `start` moves right past characters <= ' ', then `end` moves left. For "
            // ab " `start` goes 0→2, `end` goes 4→3, and the trimmed range is 2..3. An empty
            // string gives `end` = -1 and skips the loop.
            var end = filterString.length - 1
            var startFlag = false
            while (start <= end) {
                val isWhitespace = filterString[if (!startFlag) start else end] <= ' '
                if (!startFlag) {
                    if (!isWhitespace) {
                        startFlag = true
                    } else {
                        start++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    }
                    end--
                }
            }

            if (!CommonHelper.isSubstringEmpty(
                    end,
                    1,
                    start,
                    filterString
                )
            ) {
                // Returns the icon list those match the search string.
                for (text in mainList) {
                    // Each name in the full `mainList` is kept if it contains the lowercased
                    // search string, ignoring case.
                    if (text.contains(
                            other = filterString,
                            ignoreCase = true
                        )
                    ) {
                        filterList.add(text)
                    }
                }
                results.values = filterList
                results.count = filterList.size
            } else {
                // Returns the complete icon list if the search string is empty.
                val mList = mainList
                val size = mList.size
                for (i in 0 until size) {
                    filterList.add(mList[i])
                }
                results.values = filterList
                results.count = filterList.size
            }
            return results
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults?
        ) {
            // Runs on the UI thread. If `values` is null, `iconList` stays as it was, but the rows
            // are still redrawn.
            if (results!!.values != null) {
                val list = results.values as ArrayList<String>
                iconList = list.toTypedArray()
            }
            notifyDataSetChanged()
        }
    }
}
