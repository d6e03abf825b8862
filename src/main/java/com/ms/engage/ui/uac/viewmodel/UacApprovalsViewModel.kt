package com.ms.engage.ui.uac.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.EngageUser
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The approval details of one action center item (a post, comment, question or course review
 * waiting for moderation): fetched with RequestUtility.fetchApprovalFeedDetails, and the outcome
 * of publishing it (RequestUtility.publishUACApprovalFeed, whose listener this is).
 */
class UacApprovalsViewModel : ViewModel(), ICacheModifiedListener {
    val stateApprovalFeedDetailsExpose: StateFlow<UACApprovalFeedDetailsState> = _approvalFeedDetailsState

    /** The details on screen, handed to the edit screen. */
    var feedDetails: UACApprovalFeedDetails = UACApprovalFeedDetails()
    /** The text as edited on the edit screen. */
    var editedMessage: String = ""
    /** The team joining request whose approve or decline dialog is open. */
    var selectedTeamJoinModel: UACTeamJoinModel = UACTeamJoinModel()

    fun setModelSelected(model: UACTeamJoinModel) {
        selectedTeamJoinModel = model
    }

    fun fetchApprovalFeedDetails(id: String, objectType: String) {
        _approvalFeedDetailsState.value = UACApprovalFeedDetailsState.Loading(true)
        RequestUtility.fetchApprovalFeedDetails(this, id, objectType)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        when (transaction.requestType) {
            FETCH_DETAILS -> {
                val data = response.response["data"] as? Map<*, *>
                _approvalFeedDetailsState.value = when {
                    response.isError -> UACApprovalFeedDetailsState.Error(response.errorString ?: "")
                    data == null -> UACApprovalFeedDetailsState.Empty("")
                    else -> {
                        feedDetails = toFeedDetails(data)
                        UACApprovalFeedDetailsState.ShowData(feedDetails)
                    }
                }
            }
            PUBLISH -> {
                val message = (response.response["data"] as? Map<*, *>)?.get("message")?.toString()
                    ?: response.errorString
                    ?: ""
                _approvalFeedDetailsState.value = UACApprovalFeedDetailsState.ShowData(
                    feedDetails,
                    message = message.ifEmpty { if (response.isError) "error" else "OK" },
                    success = !response.isError
                )
            }
        }
        return response
    }

    private fun toFeedDetails(map: Map<*, *>): UACApprovalFeedDetails {
        val user = map.child("review_user")
        return UACApprovalFeedDetails(
            reviewId = map.text("review_id"),
            feedId = map.text("feed_id"),
            flaggedBy = map.text("flagged_by"),
            flaggedTime = map.text("flagged_time"),
            createdAt = map.text("created_at"),
            comment = map.text("comment"),
            question = map.text("question"),
            ratingId = map.text("rating_id"),
            rating = map.number("rating"),
            platform = map.text("platform"),
            feedCommentId = map.text("feed_comment_id"),
            isQuestionFeed = map.flag("is_question"),
            imageUrl = map.text("image_url"),
            postId = map.text("post_id"),
            answerId = map.text("answer_id"),
            answer = map.text("answer"),
            reviewUser = EngageUser(user?.text("id") ?: "", user?.text("name") ?: "").apply { imageUrl = user?.text("image_url") ?: "" }
        )
    }

    companion object {
        const val FETCH_DETAILS = 802
        const val PUBLISH = 803

        /** Shared by the approval screens, so the one that finishes can reset it for the next. */
        @JvmField
        val _approvalFeedDetailsState = MutableStateFlow<UACApprovalFeedDetailsState>(UACApprovalFeedDetailsState.Loading(false))
    }
}
