package com.ms.engage.ui.uac.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The action center's module list (uac.json); a hard refresh has the server count again. */
class UnifiedActionCenterViewModel : ViewModel(), ICacheModifiedListener {
    /** True while a hard refresh is on its way. */
    val isHardRefresh: MutableState<Boolean> = mutableStateOf(false)

    fun makeHardRefresh() {
        RequestUtility.getUACModuleListRequest(this, isHardRefresh.value)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        if (transaction.requestType == MODULE_LIST) {
            isHardRefresh.value = false
        }
        return response
    }

    companion object {
        const val MODULE_LIST = 789
    }
}
