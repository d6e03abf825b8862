package com.ms.engage.ui.ideas.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.model.Idea
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** The idea box: all ideas (of the screen's team when it has one), Cache.allIdeasList. */
class IdeaListFragment : BaseIdeaListFragment() {
    companion object {
        const val PAGE_SIZE = 20
    }

    override fun listItems(): List<Any> = Cache.allIdeasList.filterIsInstance<Idea>()

    override fun sendRequest(listener: ICacheModifiedListener, page: Int) {
        RequestUtility.sendRequestToGetIdeas(listener, page, PAGE_SIZE, false, projectId, "", "", "", false)
    }
}
