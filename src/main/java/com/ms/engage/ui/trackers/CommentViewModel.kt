/*
 * Loads, adds, deletes and reacts to a tracker entry's comments through RequestUtility, always
 * passing itself as the listener, so every answer comes back through cacheModified. cacheModified
 * branches on the request type, updates its own lists and publishes one CommentViewState for the
 * screen to collect. comments holds the pages loaded so far, and startIndex decides whether a new
 * page replaces that list or is appended to it. pendingComments holds the comments still being
 * sent. isLoading lets only one page request be out at a time.
 */
package com.ms.engage.ui.trackers

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import org.json.JSONObject

/**
 * The comments of a tracker entry: its activity pages (PAGE_SIZE a page), adding, deleting and
 * reacting to a comment.
 */
class CommentViewModel : ViewModel(), ICacheModifiedListener {
    private val _commentViewState = MutableStateFlow<CommentViewState>(CommentViewState.Idle)
    val commentViewState: StateFlow<CommentViewState> = _commentViewState.asStateFlow()

    /** The page of the last load; 1 means the list starts again. */
    var startIndex = 1
        private set

    private val comments = ArrayList<Comment>()
    private val pendingComments = ArrayList<Comment>()
    private var isLoading = false

    /** Loads a page of the entry's comments; isRefresh shows the refresh spinner meanwhile. */
    fun getFeedComment(feedId: String, trackerEntryId: String, page: Int, isRefresh: Boolean) {
        // A page asked for while another is loading is dropped. The ENTRY_COMMENTS answer resets
        // isLoading, whether or not it is an error.
        if (isLoading) return
        isLoading = true
        startIndex = page
        _commentViewState.value = CommentViewState.Loading(isRefresh)
        // The entry id is used when it is given, and the feed id otherwise. For example, ("f1",
        // "") asks for the comments of f1.
        RequestUtility.sendOlderTrackerEntryCommentsRequest(this, trackerEntryId.ifEmpty { feedId }, ENTRY_COMMENTS, page)
    }

    fun addComment(message: String, feedId: String, extra: JSONObject, fromHomePost: Int, tinyUrlMessage: String?) {
        val now = System.currentTimeMillis().toString()
        // The comment gets a temporary id: "temp_" followed by the millisecond time, so a time of
        // "12345" gives "temp_12345".
        val comment = Comment(TEMP_ID_PREFIX + now, message, Engage.myName, "", now, Engage.felixId)
        // The next ADD_COMMENT answer takes the oldest comment in this queue.
        pendingComments.add(comment)
        RequestUtility.sendFeedCommentRequest(now, message, feedId, comment, this, tinyUrlMessage, fromHomePost)
    }

    fun sendDeleteComment(comment: Comment, feedId: String) {
        RequestUtility.sendDeleteCommentRequest(comment, this, feedId)
    }

    /**
     * Reacts to message with the reaction at dialogItemPosition of the configured reactions; the
     * same reaction again takes it back.
     */
    fun addReaction(message: Comment, fromReplyScreen: Boolean, parentPosition: Int, dialogItemPosition: Int) {
        // A dialog position outside the configured reactions falls back to "ALL".
        val reaction = ConfigurationCache.defaultReactionsArraylist.getOrNull(dialogItemPosition)?.id ?: "ALL"
        // The comment's own reacted flag for this reaction decides between undoing it and adding
        // it.
        if (message.reactionModelHashmap?.get(reaction)?.reacted == true) {
            RequestUtility.sendUndoReactionCommentRequest(message, this, reaction)
        } else {
            RequestUtility.sendReactionCommentRequest(message, this, reaction)
        }
        // ReactionAdded is published at once, without waiting for the server. If the server
        // answers with an error, the REACTION branch publishes Failed.
        _commentViewState.value = CommentViewState.ReactionAdded(message)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        when (transaction.requestType) {
            ENTRY_COMMENTS -> {
                isLoading = false
                if (response.isError) {
                    // isFirstPage is true only for page 1, so the screen swaps the list for its
                    // error layout only when a first page fails.
                    _commentViewState.value = CommentViewState.Failed(response.errorString ?: "", startIndex == 1)
                    return response
                }
                val data = response.response["data"]
                // The rows are either the data list itself or the map's "activities", falling back
                // to its "comments". Anything else gives an empty page.
                val rows = when (data) {
                    is List<*> -> data
                    is Map<*, *> -> (data["activities"] ?: data["comments"]) as? List<*> ?: emptyList<Any>()
                    else -> emptyList<Any>()
                }
                val loaded = rows.filterIsInstance<HashMap<*, *>>().mapTo(ArrayList()) { Comment(it) }
                // Page 1 replaces the loaded list, and any later page is appended to it.
                if (startIndex == 1) comments.clear()
                comments.addAll(loaded)
                // The server's is_next is used when present. Otherwise a full page means more may
                // follow: 20 rows gives true, 7 rows gives false.
                val isNext = (response.response["is_next"] as? Boolean) ?: (loaded.size >= PAGE_SIZE)
                _commentViewState.value = CommentViewState.Loaded(CommentPage(loaded, CommentPageInfo(isNext)))
            }
            ADD_COMMENT -> {
                // An answer that arrives with nothing queued is returned unchanged.
                val comment = pendingComments.removeFirstOrNull() ?: return response
                _commentViewState.value = if (response.isError) {
                    CommentViewState.Failed(response.errorString ?: "", false)
                } else {
                    // On success the comment goes to the top of the list. On error it has already
                    // left the queue and is simply dropped.
                    comments.add(0, comment)
                    CommentViewState.CommentAdded(comment)
                }
            }
            DELETE_COMMENT -> {
                if (response.isError) {
                    _commentViewState.value = CommentViewState.Failed(response.errorString ?: "", false)
                } else {
                    // The comment to remove is matched by comparing its id with the transaction's
                    // extraInfo.
                    comments.removeAll { it.id == transaction.extraInfo }
                    // After a delete the whole list is republished as if it were page 1, with no
                    // paging info.
                    startIndex = 1
                    _commentViewState.value = CommentViewState.Loaded(CommentPage(ArrayList(comments), null))
                }
            }
            REACTION -> if (response.isError) {
                _commentViewState.value = CommentViewState.Failed(response.errorString ?: "", false)
            }
        }
        return response
    }

    companion object {
        /**
         * Used only as the fallback for is_next.
         */
        const val PAGE_SIZE = 20
        /**
         * These request-type codes are compared with transaction.requestType in cacheModified.
         */
        const val ENTRY_COMMENTS = 749
        const val ADD_COMMENT = 8
        const val DELETE_COMMENT = 9
        const val REACTION = 123
        private const val TEMP_ID_PREFIX = "temp_"
    }
}
