package com.ms.engage.ui.ideas

import com.ms.engage.Cache.Cache
import com.ms.engage.model.Idea
import com.ms.engage.model.IdeaCampaign
import com.ms.engage.ui.FilterCategoryModel
import ms.imfusion.comm.MTransaction

/**
 * Reading of the idea replies into the caches the idea screens list from: the ideas (357, 404 a
 * team's: "ideas") into Cache.allIdeasList and Cache.masterIdeaList, one idea (362: "idea") and a
 * posted one (60), the campaigns (363, 405 a team's; 406, 407 the short list: "campaigns") into
 * Cache.ideaCampaignList (ideaCampaignListLite) and one campaign (364: "campaign"). A first page
 * (page=1 in the request) replaces the list, a further one adds to it.
 */
object IdeaReplies {

    private fun data(transaction: MTransaction): Map<*, *> =
        transaction.mResponse.response["data"] as? Map<*, *> ?: transaction.mResponse.response

    private fun text(map: Map<*, *>, key: String): String = map[key]?.toString() ?: ""

    private fun number(map: Map<*, *>, key: String): Int = text(map, key).toDoubleOrNull()?.toInt() ?: 0

    private fun firstPage(transaction: MTransaction): Boolean =
        Regex("[?&]page=(\\d+)").find(transaction.url ?: "")?.groupValues?.get(1)?.let { it == "1" } ?: true

    /** Reads a successful reply of the request types above into the cache. */
    fun read(transaction: MTransaction) {
        val data = data(transaction)
        when (transaction.requestType) {
            357, 404 -> {
                if (firstPage(transaction)) Cache.allIdeasList.clear()
                for (item in data["ideas"] as? List<*> ?: emptyList<Any>()) {
                    if (item is Map<*, *>) Cache.allIdeasList.add(keep(idea(item)))
                }
            }
            362, 60 -> (data["idea"] as? Map<*, *>)?.let { map ->
                val idea = keep(idea(map))
                val index = Cache.allIdeasList.indexOfFirst { it is Idea && it.id == idea.id }
                if (index >= 0) Cache.allIdeasList[index] = idea else Cache.allIdeasList.add(0, idea)
                // A posted idea: the screen in front hears of it (the ideas list's UIStale redraws it).
                if (transaction.requestType == 60) Cache.getInstance().UIStaleListener?.UIStale(60)
            }
            363, 405, 406, 407 -> {
                val list = if (transaction.requestType >= 406) Cache.ideaCampaignListLite else Cache.ideaCampaignList
                if (firstPage(transaction)) list.clear()
                for (item in data["campaigns"] as? List<*> ?: emptyList<Any>()) {
                    if (item is Map<*, *>) list.add(campaign(item))
                }
            }
            364 -> (data["campaign"] as? Map<*, *>)?.let { map ->
                val campaign = campaign(map)
                val index = Cache.ideaCampaignList.indexOfFirst { it.id == campaign.id }
                if (index >= 0) Cache.ideaCampaignList[index] = campaign else Cache.ideaCampaignList.add(campaign)
            }
        }
    }

    private fun keep(idea: Idea): Idea {
        Cache.masterIdeaList[idea.id] = idea
        return idea
    }

    fun idea(map: Map<*, *>): Idea = Idea().apply {
        id = text(map, "id")
        title = text(map, "title")
        status = text(map, "status")
        createdAt = text(map, "created_at")
        creatorName = text(map, "creator_name")
        teamId = text(map, "team_id")
        teamName = text(map, "team_name")
        mobileUrl = text(map, "mobile_url")
        parentCampaignName = text(map, "campaign_name")
        ideaCampaignState = text(map, "campaign_status")
        isClosed = text(map, "is_closed").toBoolean()
        isParentCampaignClose = ideaCampaignState == "closed"
        iUpvoted = text(map, "i_upvoted").toBoolean()
        upvoteCount = number(map, "upvote_count")
        commentCount = number(map, "comment_count")
        uniqueViewCount = number(map, "unique_view_count")
        for (item in map["category"] as? List<*> ?: emptyList<Any>()) {
            if (item is Map<*, *>) category.add(FilterCategoryModel(text(item, "id"), text(item, "name"), null))
        }
    }

    fun campaign(map: Map<*, *>): IdeaCampaign = IdeaCampaign().apply {
        id = text(map, "id")
        name = text(map, "title")
        title = text(map, "title")
        assocFeedID = text(map, "assoc_feed_id")
        commentCount = number(map, "comment_count")
        uniqueViewCount = number(map, "unique_view_count")
    }
}
