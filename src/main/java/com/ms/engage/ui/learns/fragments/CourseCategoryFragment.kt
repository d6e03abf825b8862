/*
 * Builds one list from the two category groups cached in Cache.courseCategoriesHashMap,
 * recommended before all. A tapped category goes to the host activity only when it implements
 * OnCourseCategoryListener; otherwise the tap does nothing.
 */
package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.CourseCategoryModel
import com.ms.engage.ui.learns.adapters.OnCourseCategoryListener
import com.ms.engage.utils.RequestUtility

/** The course categories (recommended ones first); a category opens its courses. */
class CourseCategoryFragment : LearnListFragment() {
    override fun listItems(): List<Any> {
        // A missing key, or a value that is not a Collection, adds nothing. A category present in
        // both groups is listed twice, since nothing removes duplicates.
        val list = ArrayList<Any>()
        (Cache.courseCategoriesHashMap["recommended_categories"] as? Collection<*>)?.let { list.addAll(it.filterIsInstance<CourseCategoryModel>()) }
        (Cache.courseCategoriesHashMap["all_categories"] as? Collection<*>)?.let { list.addAll(it.filterIsInstance<CourseCategoryModel>()) }
        return list
    }

    override fun label(item: Any): String = (item as CourseCategoryModel).name

    override fun onItemClick(item: Any) {
        (activity as? OnCourseCategoryListener)?.onItemViewClick(item as CourseCategoryModel)
    }

    override fun sendRequest() {
        // Opening the page and pull-to-refresh both end up here.
        RequestUtility.getCourseCategories(listener)
    }
}
