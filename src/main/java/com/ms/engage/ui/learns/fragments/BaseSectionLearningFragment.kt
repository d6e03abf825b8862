package com.ms.engage.ui.learns.fragments

import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.ui.learns.adapters.OnViewAllCourse
import com.ms.engage.utils.RequestUtility

/**
 * A learning page made of sections (my learning, a team's learning): each section of
 * Cache.myLearningList is listed and opens all its courses.
 */
open class BaseSectionLearningFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.myLearningList.filterIsInstance<LearnSectionModel>()

    override fun label(item: Any): String = (item as LearnSectionModel).name

    override fun onItemClick(item: Any) {
        (activity as? OnViewAllCourse)?.onViewAllClick(item as LearnSectionModel)
    }

    override fun sendRequest() {
        RequestUtility.getMyLearning(listener)
    }

    /** The page's header line shows only while the page can be used (not while searching). */
    fun showHeaderDetails(show: Boolean) {
        if (_binding != null) binding.headerDetails.visibility = if (show && binding.headerDetails.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** "View all" hides while the page can't be used; these pages never show it (LearnListFragment hides it as the page opens). */
    fun hideShowAll(show: Boolean) {
        if (_binding != null && !show) binding.showAll.visibility = View.GONE
    }
}
