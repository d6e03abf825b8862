package com.ms.engage.ui.learns.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LearnModel
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.utils.RequestUtility

/**
 * A colleague's learning on their profile (ColleagueProfileView's Learn tab, argument
 * "colleagueId"): the sections of their profile courses (request 598, kept in Cache.otherCourse),
 * a section opening all its courses ("view all"), a course opening its details. Back from "view
 * all" returns to the sections (isViewAllShown, showViewPager).
 */
class ColleagueLearnFragment : LearnListFragment() {
    /** The section whose courses are all shown, or null for the sections. */
    var viewAllSection: LearnSectionModel? = null

    override fun listItems(): List<Any> {
        val section = viewAllSection
        if (section != null) return section.courses
        return Cache.otherCourse.filter { it is LearnSectionModel || it is LearnModel }
    }

    override fun label(item: Any): String = if (item is LearnSectionModel) item.name else super.label(item)

    override fun onItemClick(item: Any) {
        if (item is LearnSectionModel) {
            viewAllSection = item
            setListData()
        } else {
            super.onItemClick(item)
        }
    }

    override fun sendRequest() {
        viewAllSection = null
        RequestUtility.getOtherLearning(listener, arguments?.getString("colleagueId"))
    }

    fun isViewAllShown(): Boolean = viewAllSection != null

    /** Leaves "view all" for the sections. */
    fun showViewPager() {
        viewAllSection = null
        setListData()
    }

    /** The profile courses came back (593, 597, 598, 602, 651). */
    fun refreshLearn() = setListData()

    /** A section's full course list came back (596). */
    fun updateAllCourse() = setListData()
}
