/*
 * assistantListUi sets Progress and requests the executive list with this view model as listener.
 * cacheModified turns the EXECUTIVE_LIST answer into Failed, Empty or SuccessList on stateExpose.
 */
package com.ms.engage.ui.post

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** Loads the executives the signed-in assistant may post for (RequestUtility.getExecutiveList). */
class AssistantUserListViewModelView : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<AssistantListStatus>(AssistantListStatus.Progress)
    val stateExpose: StateFlow<AssistantListStatus> = _state.asStateFlow()

    fun assistantListUi(unit: Unit) {
        _state.value = AssistantListStatus.Progress
        RequestUtility.getExecutiveList(this)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType != EXECUTIVE_LIST) return response
        if (response.isError) {
            // A null error string gives Failed with an empty message.
            _state.value = AssistantListStatus.Failed(response.errorString ?: "")
            return response
        }
        val data = response.response["data"]
        // The rows may be the data itself or sit in a map under executives, else users. Any other
        // shape gives no rows, and so the Empty state.
        val rows = (if (data is Map<*, *>) (data["executives"] ?: data["users"]) else data) as? List<*> ?: emptyList<Any>()
        // Rows that are not maps are dropped.
        val list = rows.filterIsInstance<Map<*, *>>().map { ExecutiveUser.from(it) }
        _state.value = if (list.isEmpty()) AssistantListStatus.Empty else AssistantListStatus.SuccessList(list)
        return response
    }

    companion object {
        /**
         * This is the only request type that cacheModified acts on.
         */
        const val EXECUTIVE_LIST = 760
    }
}
