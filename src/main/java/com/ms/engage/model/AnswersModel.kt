/*
 * Carries one answer with its author, edit, delete and accept permissions, vote state and counts;
 * it is Serializable for Java serialization.
 */
package com.ms.engage.model

data class AnswersModel(
    var id: String,
    var msgComment: String,
    var createdAt: String,
    var ansAuthorID: String,
    var ansAuthor: String,
    var canEditAns: Boolean,
    var canDeleteAns: Boolean,
    var isVoted: Boolean,
    var selfVote: String,
    var upvoteCount: Int,
    var downvoteCount: Int,
    var canAcceptAns: Boolean,
    var isAcceptedAns: Boolean,
) : java.io.Serializable
