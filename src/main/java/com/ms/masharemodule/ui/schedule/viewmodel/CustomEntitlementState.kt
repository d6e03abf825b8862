package com.ms.masharemodule.ui.schedule.viewmodel

/**
 * The custom entitlement screen: loading, the balances (kept in ShareCache), no balances (the
 * server's message code), or a failure.
 */
sealed interface CustomEntitlementState {
    data object Progress : CustomEntitlementState
    data object Success : CustomEntitlementState
    data class EMPTY(val msg: String) : CustomEntitlementState
    data class Failed(val msg: String?) : CustomEntitlementState
}
