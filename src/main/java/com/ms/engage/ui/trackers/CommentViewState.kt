package com.ms.engage.ui.trackers

import android.view.View
import com.ms.engage.Cache.Comment
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import kotlinx.coroutines.flow.Flow

/** What the comment list of a tracker entry shows, as CommentViewModel emits it. */
sealed interface CommentViewState {
    object Idle : CommentViewState

    data class Loading(val isLoading: Boolean) : CommentViewState

    /** A page of comments; moduleData tells whether another page follows. */
    data class Loaded(val data: CommentPage) : CommentViewState

    data class CommentAdded(val comment: Comment) : CommentViewState

    data class ReactionAdded(val comment: Comment) : CommentViewState

    data class Failed(val message: String, val isFirstPage: Boolean) : CommentViewState
}

data class CommentPage(val data: ArrayList<Comment>, val moduleData: CommentPageInfo?)

data class CommentPageInfo(val isNext: Boolean)

/**
 * Hands each state of a comment list to the screen: loading, a loaded page, an added comment, a
 * reaction, an error. A first page that fails shows errorLayout, which reloads on a tap; stateView
 * shows while anything is loaded.
 */
suspend fun Flow<CommentViewState>.collectCommonState(
    stateView: View,
    onLoading: (Boolean) -> Unit,
    onLoad: (CommentPage) -> Unit,
    onAddComment: (Comment) -> Unit,
    onReaction: (Comment) -> Unit,
    onError: (String) -> Unit,
    errorLayout: View,
    onRefresh: () -> Unit
) {
    errorLayout.setOnClickListener {
        errorLayout.hide()
        onRefresh()
    }
    collect { state ->
        when (state) {
            CommentViewState.Idle -> {}
            is CommentViewState.Loading -> onLoading(state.isLoading)
            is CommentViewState.Loaded -> {
                errorLayout.hide()
                stateView.show()
                onLoad(state.data)
            }
            is CommentViewState.CommentAdded -> onAddComment(state.comment)
            is CommentViewState.ReactionAdded -> onReaction(state.comment)
            is CommentViewState.Failed -> {
                if (state.isFirstPage) {
                    stateView.hide()
                    errorLayout.show()
                }
                onError(state.message)
            }
        }
    }
}
