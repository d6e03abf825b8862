package com.ms.engage.model

/**
 * An idea, with the properties its callers read.
 */
class Idea {

    var attachments: String = ""
    var category: String = ""
    var commentCount: Int = 0
    var comments: ArrayList<Any> = arrayListOf()
    var createdAt: String = ""
    var creatorName: String = ""
    var hashtagModelArrayList: ArrayList<Any> = arrayListOf()
    var id: String = ""
    var ideaCampaignState: String = ""
    var iDownVoted: String = ""
    var isClosed: Boolean = false
    var isParentCampaignClose: Boolean = false
    var iUpvoted: String = ""
    var mobileUrl: String = ""
    var parentCampaignName: String = ""
    var status: String = ""
    var teamId: String = ""
    var teamName: String = ""
    var title: String = ""
    var uniqueViewCount: Int = 0
    var upvoteCount: Int = 0

    constructor()
}
