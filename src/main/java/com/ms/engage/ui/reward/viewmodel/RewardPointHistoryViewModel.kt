/*
 * Loads the reward point history page by page through RewardRepo, appends each page to
 * rewardHistoryModel and publishes the whole list through stateExpose. isLoading guards a first
 * load or a load-more, and _isRefresh guards a pull to refresh. While either is set, further calls
 * are ignored. Both flags clear when the request ends, whether it succeeded or failed.
 */
package com.ms.engage.ui.reward.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.reward.RewardPointHistoryAction
import com.ms.masharemodule.model.RewardPointHistoryModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The user's reward point history, page by page: the first page on open or refresh, the next one
 * when the list's last row shows, until totalPages are loaded.
 */
class RewardPointHistoryViewModel : ViewModel() {
    private val repo = RewardRepo(RepoProvider.configuration)
    private val _state = MutableStateFlow<RewardPointHistoryState>(RewardPointHistoryState.Progress)
    val stateExpose: StateFlow<RewardPointHistoryState> = _state.asStateFlow()
    private val _isRefresh = MutableStateFlow(false)
    val isRefresh: StateFlow<Boolean> = _isRefresh.asStateFlow()

    var isLoading by mutableStateOf(false)
        private set
    var isLoaderVisible by mutableStateOf(false)
    /**
     * Stays 0 until a first page arrives and changes only on success.
     */
    var currentPage by mutableIntStateOf(0)
        private set
    var totalPages by mutableIntStateOf(1)
        private set
    val rewardHistoryModel = mutableStateListOf<RewardPointHistoryModel>()

    fun invokeAction(action: RewardPointHistoryAction) {
        when (action) {
            RewardPointHistoryAction.FetchData -> getRewardHistory(isRefresh = true)
        }
    }

    /** A refresh or first load asks for page 1; isLoadMore asks for the page after the last one loaded. */
    fun getRewardHistory(isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        // Only one request runs at a time; a call made meanwhile is dropped, not queued.
        if (isLoading || _isRefresh.value) return
        // A load-more after page 2 asks for page 3; every other call starts over at page 1.
        val page = if (isLoadMore) currentPage + 1 else 1
        if (isRefresh) _isRefresh.value = true else isLoading = true
        // Only a first load shows the full progress state; a refresh keeps the list on screen
        // while isRefresh drives the indicator.
        if (page == 1 && !isRefresh) _state.value = RewardPointHistoryState.Progress
        viewModelScope.launch {
            val result = repo.getRewardPointHistory(page)
            // A failure leaves the list, currentPage and totalPages untouched, so the next
            // load-more asks for the same page again.
            if (result == null) {
                _state.value = RewardPointHistoryState.Failed("")
            } else {
                // Page 1 replaces the list instead of appending to it, so a refresh does not
                // duplicate rows.
                if (page == 1) rewardHistoryModel.clear()
                rewardHistoryModel.addAll(result.data)
                currentPage = page
                totalPages = result.total_pages
                // The footer shows while pages remain, so 2 of 3 gives true and 3 of 3 gives
                // false. The list is copied so the published state does not change as later pages
                // are added.
                _state.value = if (rewardHistoryModel.isEmpty()) RewardPointHistoryState.EMPTY
                else RewardPointHistoryState.Success(rewardHistoryModel.toList(), currentPage < totalPages)
            }
            // Both flags clear on every path, which lets the next call through the guard.
            isLoading = false
            _isRefresh.value = false
        }
    }
}
