/*
 * Requests the user's apps when created and exposes the result as an EnterpriseAppState through
 * state. Each request first sets Progress. The reply comes back through cacheModified, which turns
 * errors into Failed and app rows into Empty or Success.
 */
package com.ms.engage.ui.enterpriseapp

import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** Loads the enterprise apps assigned to the signed-in user for the enterprise apps sheet. */
class EnterpriseAppViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<EnterpriseAppState>(EnterpriseAppState.Progress)
    val state: StateFlow<EnterpriseAppState> = _state.asStateFlow()

    init {
        getEnterpriseApps()
    }

    /** The user's apps are the domain's single-sign-on apps (RequestUtility.getSSOAppsList, v2/get_sso_apps.json). */
    fun getEnterpriseApps() {
        _state.value = EnterpriseAppState.Progress
        RequestUtility.getSSOAppsList(this)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Replies to other requests pass through and leave the state as it is.
        if (transaction.requestType != ENTERPRISE_APPS) return response
        if (response.isError) {
            _state.value = EnterpriseAppState.Failed(Exception(response.errorString))
            return response
        }
        val data = response.response["data"]
        // The apps may sit under data.apps or be data itself; anything else, such as a missing
        // data key, gives an empty list and so Empty.
        val rows = (if (data is Map<*, *>) data["apps"] else data) as? List<*> ?: emptyList<Any>()
        // Rows that are not maps are dropped without an error.
        val list = rows.filterIsInstance<Map<*, *>>().map { EnterpriseAppModel.from(it) }
        _state.value = if (list.isEmpty()) EnterpriseAppState.Empty else EnterpriseAppState.Success(list)
        return response
    }

    companion object {
        const val ENTERPRISE_APPS = 793
    }
}
