package com.ms.engage.ui.task.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.ui.task.SiteRollUpLinkResponse
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The managers of a site of the task roll-up (RequestUtility.getSiteRollupUsersList). */
class SiteRollupUsersViewModel : ViewModel(), ICacheModifiedListener {
    private val _uiState = MutableStateFlow<SiteRollupUsersListState>(SiteRollupUsersListState.Progress)
    val uiState: StateFlow<SiteRollupUsersListState> = _uiState.asStateFlow()

    /** The level of the site shown (store, district, region...), named in the sheet's header. */
    val label: MutableState<String> = mutableStateOf("")

    private var requestedSite: String? = null

    /** Paging of the list: the managers come in one answer, so the list is finished once it is in. */
    val paginationList: MutableState<SiteRollupPagination> = mutableStateOf(SiteRollupPagination())

    /**
     * Asks for the managers of siteId once: the sheet calls this on each recomposition, so a site
     * already asked for is not asked again.
     */
    fun getSiteRollupUsersList(siteId: String?, siteType: String) {
        val key = "$siteId::$siteType"
        if (key == requestedSite) return
        requestedSite = key
        _uiState.value = SiteRollupUsersListState.Progress
        RequestUtility.getSiteRollupUsersList(this, siteId, siteType)
    }

    /**
     * The list's last row was reached: asks for the site again unless the list is finished. The
     * search and sort are not sent, since the managers request takes neither.
     */
    fun updateCurrentPage(lastItem: SiteRollUpLinkResponse, siteId: String, searchQuery: String, sortOrder: String) {
        if (paginationList.value.finish) return
        val siteType = requestedSite?.substringAfter("::") ?: ""
        requestedSite = null
        getSiteRollupUsersList(siteId, siteType)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != SITE_ROLLUP_USERS) return response
        if (response.isError) {
            requestedSite = null
            _uiState.value = SiteRollupUsersListState.Failed(response.errorString ?: "")
            return response
        }
        val data = response.response["data"]
        val rows = when (data) {
            is List<*> -> data
            is Map<*, *> -> (data["users"] ?: data["managers"]) as? List<*> ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        val users = rows.filterIsInstance<Map<*, *>>().mapTo(ArrayList()) { map ->
            SiteRollUpLinkResponse(map["id"]?.toString() ?: "", map["name"]?.toString() ?: "").apply {
                emailId = map["email"]?.toString()
                imageUrl = map["photo_url"]?.toString()
                title = map["title"]?.toString()
            }
        }
        paginationList.value = SiteRollupPagination(finish = true)
        _uiState.value = if (users.isEmpty()) SiteRollupUsersListState.EMPTY else SiteRollupUsersListState.Success(users)
        return response
    }

    companion object {
        const val SITE_ROLLUP_USERS = 765
    }
}

/** Where the paging of a list stands; finish is set once the last page is in. */
data class SiteRollupPagination(val finish: Boolean = false)
