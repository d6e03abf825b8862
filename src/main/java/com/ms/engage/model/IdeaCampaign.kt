package com.ms.engage.model

import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Comment
import ms.imfusion.model.MModel

/**
 * An idea campaign, with the properties its callers read; a model (id) so the caches find it by id.
 */
class IdeaCampaign : MModel {

    var assocFeedID: String = ""
    var attachments: ArrayList<Attachment> = arrayListOf()
    var commentCount: Int = 0
    var comments: ArrayList<Comment> = arrayListOf()
    @JvmField
    var title: String = ""
    var uniqueViewCount: Int = 0

    constructor()
}
