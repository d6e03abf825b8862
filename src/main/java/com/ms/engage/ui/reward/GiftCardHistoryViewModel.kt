package com.ms.engage.ui.reward

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.reward.viewmodel.GiftCardHistoryItem
import com.ms.engage.ui.reward.viewmodel.RewardRepo
import com.ms.engage.utils.Constants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The user's redemption history, page by page (page is the next one to ask for), with the user's
 * points for the empty view, and resending a redemption's message.
 */
class GiftCardHistoryViewModel : ViewModel() {
    private val repo = RewardRepo(RepoProvider.configuration)
    private val _state = MutableStateFlow<GiftCardHistoryState>(GiftCardHistoryState.Initialize)
    val stateExpose: StateFlow<GiftCardHistoryState> = _state.asStateFlow()
    private val _resendMessage = MutableStateFlow("")
    val stateExposeResendMessage: StateFlow<String> = _resendMessage.asStateFlow()

    var isRefreshing by mutableStateOf(false)
    var loading = false
        private set
    var page = Constants.INITIAL_PAGE
    val datalist = mutableStateListOf<GiftCardHistoryItem>()
    var message = ""
    var pointCount: String? = null
    private var totalPages = 1

    init {
        viewModelScope.launch { updateList() }
    }

    /** Drops the loaded entries, before a refresh loads them again from page 1. */
    fun flushResponseData() {
        datalist.clear()
        totalPages = 1
    }

    /** Whether a page after the loaded ones exists. */
    val hasMore: Boolean
        get() = page <= totalPages && !loading

    /** Loads page and moves on to the next one; the first page replaces the list. */
    suspend fun updateList() {
        if (loading) return
        loading = true
        val first = page == Constants.INITIAL_PAGE
        if (first && datalist.isEmpty() && !isRefreshing) _state.value = GiftCardHistoryState.Loading
        val result = repo.getRedemptionHistory(page)
        if (result == null) {
            _state.value = GiftCardHistoryState.ErrorToastState(Constants.ErrorType.UNKNOWN_ERROR, null)
        } else {
            if (first) datalist.clear()
            datalist.addAll(result.data)
            pointCount = result.available_points ?: pointCount ?: "0"
            totalPages = result.total_pages
            page++
            _state.value = when {
                isRefreshing -> GiftCardHistoryState.PullToUpdateDataList(pointCount)
                first -> GiftCardHistoryState.FetchedListState
                else -> GiftCardHistoryState.PaginateState
            }
        }
        loading = false
    }

    /** Asks the server to send the redemption's message again; its answer is published as a message. */
    fun resendMessage(pointId: String, orderType: String?) {
        viewModelScope.launch {
            val result = repo.resendRedemption(pointId, orderType)
            _resendMessage.value = result?.message ?: ""
            message = _resendMessage.value
        }
    }
}
