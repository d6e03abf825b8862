package com.ms.engage.model

import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Comment

/**
 * An idea campaign, with the properties its callers read.
 */
class IdeaCampaign {

    var assocFeedID: String = ""
    var attachments: ArrayList<Attachment> = arrayListOf()
    var commentCount: Int = 0
    var comments: ArrayList<Comment> = arrayListOf()
    @JvmField
    var id: String = ""
    @JvmField
    var title: String = ""
    var uniqueViewCount: Int = 0

    constructor()
}
