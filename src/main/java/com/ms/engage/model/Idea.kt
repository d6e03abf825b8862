/*
 * Holds one idea with its title, creator, status, team, parent campaign name and state, vote
 * flags, counts, attachments, comments, categories and hashtags. Every property starts empty,
 * false or 0 and stays that way until a caller sets it.
 */
package com.ms.engage.model

import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Comment
import com.ms.engage.ui.FilterCategoryModel

/**
 * An idea, with the properties its callers read.
 */
class Idea {

    var attachments: ArrayList<Attachment> = arrayListOf()
    var category: ArrayList<FilterCategoryModel> = arrayListOf()
    var commentCount: Int = 0
    var comments: ArrayList<Comment> = arrayListOf()
    var createdAt: String = ""
    var creatorName: String = ""
    /**
     * The list is typed Any, so readers must cast its items.
     */
    var hashtagModelArrayList: ArrayList<Any> = arrayListOf()
    var id: String = ""
    var ideaCampaignState: String = ""
    /**
     * iDownVoted and iUpvoted are separate flags, and nothing in this class keeps them apart.
     */
    var iDownVoted: Boolean = false
    var isClosed: Boolean = false
    var isParentCampaignClose: Boolean = false
    var iUpvoted: Boolean = false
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
