package com.ms.engage.ui.uac.viewmodel

import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.EngageUser
import java.util.ArrayList

/**
 * Holds one approval item as mutable properties whose defaults are empty strings, zero, false, an
 * EngageUser built from two empty strings and new empty lists, so it can be built with no
 * arguments and filled later. Each instance gets its own lists, but copy() shares them with the
 * original, and isQuestion() only returns isQuestionFeed.
 */
data class UACApprovalFeedDetails(
    var reviewId: String = "",
    var feedId: String = "",
    var flaggedBy: String = "",
    var flaggedTime: String = "",
    var createdAt: String = "",
    var comment: String = "",
    var question: String = "",
    var ratingId: String = "",
    var rating: Int = 0,
    var platform: String = "",
    var feedCommentId: String = "",
    var isQuestionFeed: Boolean = false,
    var imageUrl: String = "",
    var postId: String = "",
    var answerId: String = "",
    var answer: String = "",
    var reviewUser: EngageUser = EngageUser("", ""),
    var referenceAttachments: ArrayList<Attachment> = ArrayList(),
    var docAttachments: ArrayList<Attachment> = ArrayList(),
    var imageAttachments: ArrayList<Attachment> = ArrayList(),
    var attachments: ArrayList<Attachment> = ArrayList()
) {
    /** The item is a question (a feed posted as a question). */
    fun isQuestion(): Boolean = isQuestionFeed
}
