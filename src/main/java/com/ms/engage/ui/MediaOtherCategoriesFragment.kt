package com.ms.engage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.Cache

/**
 * The options of a server filter category (media types and others), with their sub-options indented, to tick. The choices are edited on a copy (chosen) and kept in the filter's selection under the
 * category's id by setSelectedFilterCache (Done). Arguments: filterId, filterName, projectId.
 */
class MediaOtherCategoriesFragment : Fragment(), MediaCategoryAdapter.OnMediaItemClick {

    val chosen = ArrayList<String>()
    var adapter: MediaOtherCategoriesAdapter? = null
    private val filterId: String
        get() = arguments?.getString("filterId") ?: ""
    private val projectId: String?
        get() = arguments?.getString("projectId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as MediaFilterActivity
        chosen.clear()
        chosen.addAll(activity.filterSelection(projectId)[filterId] ?: emptyList())
        val categories = (if (projectId != null) Cache.teamFilterCategoryModelArrayList else Cache.filterCategoryModelArrayList)
            .filterIsInstance<FilterCategoryModel>().firstOrNull { it.filterId == filterId }
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        val rows = MediaOtherCategoriesAdapter(flattenCategories(categories?.categoryList), chosen, this)
        adapter = rows
        list.adapter = rows
        return list
    }

    override fun mediaItemClick(position: Int, model: MediaCategoryModel, isRemoved: Boolean) {
        if (isRemoved) chosen.remove(model.categoryId) else if (!chosen.contains(model.categoryId)) chosen.add(model.categoryId)
    }

    /** Keeps the choices made here in the filter's selection. */
    fun setSelectedFilterCache() {
        val selection = (requireActivity() as MediaFilterActivity).filterSelection(projectId)
        if (chosen.isEmpty()) selection.remove(filterId) else selection[filterId] = ArrayList(chosen)
    }
}
