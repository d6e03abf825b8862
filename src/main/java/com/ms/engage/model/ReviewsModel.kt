/*
 * Holds one review with its rating, comment, vote counts and reviewer. It is Serializable, so
 * every field it holds must be serializable as well, which LearnUserModel is.
 */
package com.ms.engage.model

/**
 * A reviews model, with the properties its callers read.
 */
class ReviewsModel : java.io.Serializable {

    var category: String = ""
    var comment: String = ""
    var companyNewsHeader: String = ""
    var contentType: String = ""
    var convId: String = ""
    var createdAt: String = ""
    var detailsURL: String = ""
    var downloadUrl: String = ""
    var downvoteCount: Int = 0
    var id: String = ""
    var intCategory: String = ""
    var isDownloaded: Boolean = false
    var isNewVersion: Boolean = false
    var mLink: String = ""
    var name: String = ""
    var rating: String = ""
    var selfVote: String = ""
    var type: String = ""
    var upvoteCount: Int = 0
    /**
     * Starts as an empty LearnUserModel and is never null.
     */
    var users: LearnUserModel = LearnUserModel()

    constructor()
}
