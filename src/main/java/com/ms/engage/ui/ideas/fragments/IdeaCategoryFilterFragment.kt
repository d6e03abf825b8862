package com.ms.engage.ui.ideas.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.CloseAddAvailabilityLambda
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.databinding.IdeaCategoryFilterBinding
import com.ms.engage.ui.MediaCategoryModel
import com.ms.engage.ui.ideas.IdeaListView
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The idea list's category filter, a sheet its filter button opens (Utility.sortView): "All" and
 * the idea categories (request 712), one to pick. A tap (CloseAddAvailabilityLambda selector 2)
 * makes the tapped category the first part of the list's "ideas_filter_by" setting
 * ("category,status,type"; category "0" is all) and the idea box loads again with it.
 */
class IdeaCategoryFilterFragment : BottomSheetDialogFragment(), ICacheModifiedListener {
    lateinit var binding: IdeaCategoryFilterBinding
    lateinit var ideaCategoryAdapter: IdeaCategoryAdapter
    val categories = ArrayList<Any>()
    var selectedCategoryId = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IdeaCategoryFilterBinding.inflate(inflater, container, false)
        selectedCategoryId = currentFilter().split(",").first()
        categories.clear()
        categories.add(MediaCategoryModel("0", getString(R.string.all), null))
        ideaCategoryAdapter = IdeaCategoryAdapter(categories, CloseAddAvailabilityLambda(this, 2))
        ideaCategoryAdapter.selectedCategoryId = selectedCategoryId
        binding.categoryList.layoutManager = LinearLayoutManager(requireContext())
        binding.categoryList.adapter = ideaCategoryAdapter
        RequestUtility.getIdeaCategories(this)
        return binding.root
    }

    private fun currentFilter(): String =
        SettingPreferencesUtility.get(requireContext()).getString("ideas_filter_by", "0,any,all_ideas") ?: "0,any,all_ideas"

    /** Stores the picked category in the list's filter, shows the filter icon for it and reloads the idea box. */
    fun onCategoryChanged() {
        val parts = currentFilter().split(",").toMutableList()
        parts[0] = selectedCategoryId
        val filter = parts.joinToString(",")
        SettingPreferencesUtility.get(requireContext()).edit().putString("ideas_filter_by", filter).apply()
        (activity as? IdeaListView)?.run {
            updateFilterIcon(filter)
            supportFragmentManager.fragments.filterIsInstance<IdeaListFragment>().forEach { it.onRefresh() }
        }
    }

    /** The categories answer (712): "data" (or "categories") lists id and name. */
    @SuppressLint("NotifyDataSetChanged")
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        if (transaction.requestType == 712 && !response.isError) {
            val data = response.response["data"]
            val rows = ((if (data is Map<*, *>) data["categories"] else data) as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
            val found = rows.map { MediaCategoryModel(it["id"]?.toString() ?: "", it["name"]?.toString() ?: "", null) }
            activity?.runOnUiThread {
                categories.removeAll { it is MediaCategoryModel && it.categoryId != "0" }
                categories.addAll(found)
                ideaCategoryAdapter.notifyDataSetChanged()
            }
        }
        return response
    }
}

/** Rows of category names, the one of selectedCategoryId checked; a tap hands its position on. */
class IdeaCategoryAdapter(
    private val categories: List<Any>,
    private val onItemClick: (Any?) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedCategoryId = "0"

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = RadioButton(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position] as MediaCategoryModel
        val row = holder.itemView as RadioButton
        row.text = category.name
        row.isChecked = category.categoryId == selectedCategoryId
        row.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
    }
}
