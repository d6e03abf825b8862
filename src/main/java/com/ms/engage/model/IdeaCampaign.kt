package com.ms.engage.model

/**
 * An idea campaign, with the properties its callers read.
 */
class IdeaCampaign {

    var assocFeedID: String = ""
    var attachments: ArrayList<Any> = arrayListOf()
    var commentCount: Int = 0
    var comments: String = ""
    @JvmField
    var id: String = ""
    @JvmField
    var title: String = ""
    var uniqueViewCount: Int = 0

    constructor()
}
