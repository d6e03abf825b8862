package com.ms.masharemodule.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.ui.schedule.EmployeeListRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The user's entitlement balances (entitlement.json), kept in ShareCache for the table, the
 * employee's details in employeeListRepository, and the state the screen shows. moduleCachePath
 * is the module's cache folder the host passed (empty when none).
 */
class CustomEntitlementViewModel(
    val moduleCachePath: String,
    private val employeeListRepository: EmployeeListRepository
) : ViewModel() {

    internal val stateFlow = MutableStateFlow<CustomEntitlementState>(CustomEntitlementState.Progress)
    val stateExpose = stateFlow.asStateFlow()

    val showProgress = mutableStateOf(false)

    /** Shows the cached balances, or loads them when there are none or on a refresh. */
    fun getCustomEntitlementList(repo: CustomScheduleRepo, isRefreshing: Boolean) {
        val cached = ShareCache.customEntitlementDataCached
        if (cached != null && !isRefreshing) {
            employeeListRepository.update(cached)
            stateFlow.value = CustomEntitlementState.Success
            return
        }
        showProgress.value = true
        viewModelScope.launch { fetch(repo, isRefreshing) }
    }

    /** Loads the balances again (the error row's Retry). */
    fun getEntitlement(repo: CustomScheduleRepo) {
        stateFlow.value = CustomEntitlementState.Progress
        showProgress.value = true
        viewModelScope.launch { fetch(repo, true) }
    }

    private suspend fun fetch(repo: CustomScheduleRepo, isRefreshing: Boolean) {
        val response = repo.getCustomEntitlementData(isRefreshing)
        val data = response?.ms_response
        stateFlow.value = when {
            response == null -> CustomEntitlementState.Failed(null)
            response.ms_errors?.error != null -> CustomEntitlementState.Failed(response.ms_errors.error?.message)
            data == null || data.balanceModifiedData.isNullOrEmpty() -> CustomEntitlementState.EMPTY("")
            else -> {
                ShareCache.customEntitlementDataCached = data
                employeeListRepository.update(data)
                CustomEntitlementState.Success
            }
        }
        showProgress.value = false
    }

    /** Fills the employee's name, number, contract hours and the balances' modified date. */
    fun updateDayDataForEntitlement(
        employeeName: MutableState<String>,
        employeeID: MutableState<String>,
        contractHours: MutableState<String>,
        balanceModifiedDate: MutableState<String>
    ) {
        employeeName.value = employeeListRepository.employeeName
        employeeID.value = employeeListRepository.employeeID
        contractHours.value = employeeListRepository.contractHours
        balanceModifiedDate.value = employeeListRepository.balanceModifiedDate
    }
}
