/*
 * Loads a team's governance items a page at a time, verifies single items, and publishes each list
 * as a state flow. refresh and loadMore set the page and call request, which asks RequestUtility;
 * the answer comes back through cacheModified, which adds the rows to items and sets the flow that
 * matches the current status. A refresh asked while a later page is still loading waits until that
 * page's answer arrives. markAsVerified keeps its callbacks until the 758 answer and reloads the
 * first page on success.
 */
package com.ms.engage.ui.dashboard.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The governance items of a team (conversionId, empty for the whole domain) by status ("all" or
 * "unverified"), a page of PAGE_SIZE at a time: request 756 answers the all list, 757 the
 * unverified one, 758 a verification.
 */
class MyGovernanceItemsViewModel : ViewModel(), ICacheModifiedListener {

    var conversionId: String = ""
    var status: String = "unverified"

    private val _allUnverifiedState = MutableStateFlow<MyGovernanceListState>(MyGovernanceListState.Progress)
    val allUnverifiedStateExpose: StateFlow<MyGovernanceListState> = _allUnverifiedState.asStateFlow()

    private val _allItemsState = MutableStateFlow<MyGovernanceListState>(MyGovernanceListState.Progress)
    val allItemsStateExpose: StateFlow<MyGovernanceListState> = _allItemsState.asStateFlow()

    private val items = ArrayList<GovernanceItem>()
    private var page = 1
    private var isFooter = false
    private var isRefresh = false
    private var loading = false
    private var refreshPending = false
    private var onVerifyError: ((String) -> Unit)? = null
    private var onVerified: ((Boolean) -> Unit)? = null

    /**
     * "all" picks the all-items flow, and any other status the unverified one; status is read when
     * the answer arrives.
     */
    private fun stateFlow() = if (status == "all") _allItemsState else _allUnverifiedState

    /** The first page again. */
    fun refresh() {
        // Resetting page now would make the later page's answer look like page 1 and clear items,
        // so the refresh is deferred.
        if (loading && page > 1) {
            refreshPending = true
            return
        }
        page = 1
        // When rows are already shown they stay visible and the answer comes as SuccessRefresh;
        // when there are none, Progress is shown first.
        isRefresh = items.isNotEmpty()
        if (!isRefresh) stateFlow().value = MyGovernanceListState.Progress
        request()
    }

    /** The next page, while the server says there are more. */
    fun loadMore() {
        // isFooter stays false until a full page has arrived, so nothing loads before the first
        // answer.
        if (!isFooter || loading) return
        page++
        request()
    }

    private fun request() {
        loading = true
        RequestUtility.fetchGovernanceItems(this, status, page, PAGE_SIZE, conversionId)
    }

    /** Marks the item verified; onResult(true) once the server took it, onError with its message. */
    fun markAsVerified(context: Context, feedId: String, cardId: String, onError: (String) -> Unit, onResult: (Boolean) -> Unit) {
        onVerifyError = onError
        onVerified = onResult
        RequestUtility.verifyGovernanceItem(this, cardId.ifEmpty { feedId })
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        when (transaction.requestType) {
            756, 757 -> {
                loading = false
                if (response.isError) {
                    // Stepping back makes the next loadMore ask for the failed page again.
                    if (page > 1) page--
                    stateFlow().value = MyGovernanceListState.Error(response.errorString ?: "")
                } else {
                    if (page == 1) items.clear()
                    // Rows come from "governance_items", else "data"; a value that is not a list
                    // counts as no rows.
                    val rows = (response.response["governance_items"] ?: response.response["data"]) as? List<*> ?: emptyList<Any>()
                    rows.filterIsInstance<Map<*, *>>().forEach { items.add(GovernanceItem.from(it)) }
                    // A full page means there may be more: 20 rows gives true, 7 gives false.
                    isFooter = rows.size >= PAGE_SIZE
                    // The flow gets a copy, so later pages do not change a list already published.
                    val list = ArrayList(items)
                    stateFlow().value = when {
                        list.isEmpty() -> MyGovernanceListState.Empty
                        isRefresh -> MyGovernanceListState.SuccessRefresh(list, isFooter)
                        else -> MyGovernanceListState.Success(list, isFooter)
                    }
                    isRefresh = false
                }
                // The deferred refresh runs after the pending answer, whether it failed or not.
                if (refreshPending) {
                    refreshPending = false
                    refresh()
                }
            }
            758 -> {
                if (response.isError) {
                    // On failure both callbacks run: onError with the message, then
                    // onResult(false).
                    onVerifyError?.invoke(response.errorString ?: "")
                    onVerified?.invoke(false)
                } else {
                    onVerified?.invoke(true)
                    refresh()
                }
            }
        }
        return response
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
