package com.ms.engage.ui.uac.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.ui.uac.UACRepoProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** One action center module screen: shows UACRepoProvider's list of its action type. */
class UACModuleViewModel : ViewModel() {
    private val _state = MutableStateFlow<UACModuleState>(UACModuleState.Loading)
    val stateExpose: StateFlow<UACModuleState> = _state.asStateFlow()
    private var actionType: String? = null
    private var collecting: Job? = null

    /**
     * Loads actionType's first page (isRefreshed asks the server again), or with isUpdate its next
     * page.
     */
    fun getModuleList(isRefreshed: Boolean, isUpdate: Boolean, actionType: String) {
        if (this.actionType != actionType) {
            this.actionType = actionType
            collecting?.cancel()
            collecting = viewModelScope.launch {
                UACRepoProvider.state(actionType).collect { _state.value = it }
            }
        }
        UACRepoProvider.getModuleList(isRefreshed, isUpdate, actionType)
    }

    /** The footer of the approvals list: the next page of approvals. */
    fun sendHiddenEvent(actionType: String) {
        getModuleList(false, true, actionType)
    }
}
