/*
 * Lists the cached courses of the section whose keyName matches the sectionKey argument, and gives
 * an empty list when none matches. A refresh reloads all of my learning, and paging stops at once.
 */
package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.utils.RequestUtility

/** All the courses of one learning section (argument sectionKey). */
class AllCourseFragment : BaseCourseCatalogFragment() {
    override fun listItems(): List<Any> {
        val key = arguments?.getString("sectionKey") ?: ""
        return Cache.myLearningList.filterIsInstance<LearnSectionModel>().firstOrNull { it.keyName == key }?.courses ?: emptyList()
    }

    override fun sendRequest() {
        RequestUtility.getMyLearning(listener)
    }

    override fun loadMore() {
        gotZero = true
        binding.mSwipeView.isRefreshing = false
    }
}
