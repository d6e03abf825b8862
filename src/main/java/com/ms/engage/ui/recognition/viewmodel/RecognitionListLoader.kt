package com.ms.engage.ui.recognition.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.MAColleaguesCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Pages through one user's recognitions, 20 a page, into [list]. The page request is made by
 * [request] (received and given awards share the request code 485).
 */
abstract class RecognitionListLoader(application: Application) : AndroidViewModel(application), ICacheModifiedListener {
    val refreshing: MutableState<Boolean> = mutableStateOf(false)
    protected val _state = MutableStateFlow(RecognitionListState())
    val stateExpose: StateFlow<RecognitionListState> = _state.asStateFlow()

    protected abstract val list: ArrayList<Any>
    protected abstract fun request(listener: ICacheModifiedListener, userId: String, pageNo: Int)

    /** The first page when nextPage is false or nothing is loaded yet, else the page after the last one. */
    fun load(nextPage: Boolean, userId: String) {
        if (_state.value.isLoading) return
        val page = if (nextPage && list.isNotEmpty()) _state.value.page + 1 else 1
        if (page == 1) refreshing.value = true
        _state.value = _state.value.copy(isLoading = true, error = "")
        request(this, userId, page)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != AWARDS_LIST) return response
        val page = ((transaction.extraInfo as? Map<*, *>)?.get("pageNo") as? Int) ?: (_state.value.page + 1)
        refreshing.value = false
        if (response.isError) {
            _state.value = _state.value.copy(isLoading = false, error = response.errorString ?: "error")
            return response
        }
        val data = response.response["data"]
        val rows = (if (data is Map<*, *>) (data["awards"] ?: data["feeds"]) else data) as? List<*> ?: emptyList<Any>()
        if (page == 1) list.clear()
        // A row's title (its award) is the raw title the rows show.
        rows.filterIsInstance<HashMap<*, *>>().forEach { list.add(Feed(it).apply { feedRawTitle = it["title"]?.toString() ?: "" }) }
        _state.value = RecognitionListState("", false, rows.size >= PAGE_SIZE, page)
        return response
    }

    companion object {
        const val AWARDS_LIST = 485
        const val PAGE_SIZE = 20

        /** The user whose awards are listed: the cached colleague, or one known by id only. */
        fun user(userId: String) = MAColleaguesCache.getColleague(userId) ?: com.ms.engage.Cache.EngageUser(userId, "")
    }
}
