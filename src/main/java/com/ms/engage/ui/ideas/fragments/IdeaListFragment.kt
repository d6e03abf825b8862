package com.ms.engage.ui.ideas.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.Idea
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The idea box: all ideas (of the screen's team when it has one), Cache.allIdeasList; outside a
 * team, of the category picked in the list's filter ("ideas_filter_by", category 0: all).
 */
class IdeaListFragment : BaseIdeaListFragment() {
    companion object {
        const val PAGE_SIZE = 20
    }

    override fun listItems(): List<Any> = Cache.allIdeasList.filterIsInstance<Idea>()

    override fun sendRequest(listener: ICacheModifiedListener, page: Int) {
        val filter = SettingPreferencesUtility.get(requireContext()).getString("ideas_filter_by", "0,any,all_ideas")!!.split(",")
        RequestUtility.sendRequestToGetIdeas(listener, page, PAGE_SIZE, false, projectId, filter[0], filter[1], filter[2], filter[0] != "0")
    }
}
