package com.ms.engage.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The company news (intranet posts) of CompanyNewScreenFragment: asks the server for a page from
 * feedOffset (posts/get_post_feeds.json, request 324) and keeps the posts in
 * FeedsCache.companyNewsFeedsList (the first page replaces it); uiState tells the screen when a
 * request runs, when it is in and when it failed.
 */
class CompanyNewsScreenViewModel : ViewModel(), ICacheModifiedListener {

    /** What the screen shows: a load running (and whether for the footer), a page in, or an error. */
    data class UiState(
        val loading: Boolean = false,
        val footer: Boolean = false,
        val loaded: Int = 0,
        val gotEmpty: Boolean = false,
        val error: String? = null
    )

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state

    private var feedOffset = 0

    fun setFeedOffset(offset: Int) {
        feedOffset = offset
    }

    fun fetchCompanyNews(context: Context, isFooterVisible: Boolean = false, isRefresh: Boolean = false) {
        if (isRefresh) feedOffset = 0
        state.value = state.value.copy(loading = true, footer = isFooterVisible, error = null)
        RequestUtility.sendCompanyNewsServerRequest(this, context, feedOffset, isRefresh, 2, null)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        // The model is also the listener of the rows' likes and acknowledgements; only the news
        // list's own answer (324) is read into the list. An acknowledgement taken (343, whose post
        // the reply replaced in the cache) is shown as the list is drawn again.
        if (transaction.requestType == 343 && !response.isError) state.value = state.value.copy(loaded = state.value.loaded + 1)
        if (transaction.requestType != 324) return response
        response.isHandled = true
        if (response.isError) {
            state.value = state.value.copy(loading = false, footer = false, error = response.errorString ?: "")
            return response
        }
        val data = response.response["data"] as? Map<*, *> ?: response.response
        val items = (data["feeds"] ?: data["posts"]) as? List<*> ?: emptyList<Any>()
        val list = FeedsCache.companyNewsFeedsList
        if ((transaction.extraInfo as? Int ?: 0) == 0) list.clear()
        for (item in items) {
            if (item !is HashMap<*, *>) continue
            val feed = Feed(item)
            val cached = FeedsCache.getInstance().addFeedToMaster(feed) ?: feed
            if (list.none { it.id == cached.id }) list.add(cached)
        }
        state.value = UiState(loaded = state.value.loaded + 1, gotEmpty = items.isEmpty())
        return response
    }
}
