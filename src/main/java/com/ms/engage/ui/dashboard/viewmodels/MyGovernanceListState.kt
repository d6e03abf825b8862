package com.ms.engage.ui.dashboard.viewmodels

/** What a governance list shows: loading, nothing, an error, or the items (isFooter: more pages). */
sealed class MyGovernanceListState {
    object Progress : MyGovernanceListState()
    object Empty : MyGovernanceListState()
    data class Error(val msg: String) : MyGovernanceListState()
    data class Success(val list: ArrayList<GovernanceItem>, val isFooter: Boolean) : MyGovernanceListState()

    /** The list again after a pull to refresh or a verification. */
    data class SuccessRefresh(val list: ArrayList<GovernanceItem>, val isFooter: Boolean) : MyGovernanceListState()
}
