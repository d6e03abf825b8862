package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnModel
import com.ms.engage.utils.RequestUtility

/**
 * A page of courses from the catalog (argument categoryId, "0" for all), paged while the server
 * has more; each course opens its details.
 */
open class BaseCourseCatalogFragment : LearnListFragment() {
    val categoryId: String
        get() = arguments?.getString("categoryId") ?: "0"

    // A category lists its own courses ("-1": those without one).
    override fun listItems(): List<Any> = Cache.learnMasterMap.values.filter { categoryId == "0" || it.categoryNames.any { c -> c.id == categoryId } || (categoryId == "-1" && it.categoryNames.isEmpty()) }.sortedBy { it.name }

    override fun sendRequest() {
        RequestUtility.getCourseCatalog(listener, categoryId, 1)
    }

    override fun loadMore() {
        page++
        RequestUtility.getCourseCatalog(listener, categoryId, page)
    }
}
