package com.ms.engage.model

/**
 * A idea, with the properties its callers read.
 */
class Idea {

    var attachments: Boolean = false
    var category: String = ""
    var commentCount: Boolean = false
    var comments: ArrayList<Any> = arrayListOf()
    var createdAt: String = ""
    var creatorName: Boolean = false
    var hashtagModelArrayList: Boolean = false
    var id: Boolean = false
    var ideaCampaignState: String = ""
    var iDownVoted: Boolean = false
    var isClosed: Boolean = false
    var isParentCampaignClose: Boolean = false
    var iUpvoted: Boolean = false
    var mobileUrl: Boolean = false
    var parentCampaignName: Boolean = false
    var status: Boolean = false
    var teamId: String = ""
    var teamName: Boolean = false
    var title: Boolean = false
    var uniqueViewCount: Boolean = false
    var upvoteCount: Int = 0

    constructor()
}
