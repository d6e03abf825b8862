package com.ms.engage.model

/**
 * A idea campaign, with the properties its callers read.
 */
class IdeaCampaign {

    var assocFeedID: Boolean = false
    var attachments: Boolean = false
    var commentCount: Boolean = false
    var comments: Boolean = false
    @JvmField
    var id: String = ""
    @JvmField
    var title: String = ""
    var uniqueViewCount: Boolean = false

    constructor()
}
