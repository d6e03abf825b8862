package com.ms.engage.ui.ideas.fragments

import com.ms.engage.Cache.Cache
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** The idea campaigns (of the screen's team when it has one), Cache.ideaCampaignList. */
class IdeaCampaignListFragment : BaseIdeaListFragment() {
    override fun listItems(): List<Any> = Cache.ideaCampaignList.filterNotNull()

    override fun sendRequest(listener: ICacheModifiedListener, page: Int) {
        RequestUtility.sendGetIdeaCampaignRequest(listener, page, IdeaListFragment.PAGE_SIZE, false, projectId)
    }
}
