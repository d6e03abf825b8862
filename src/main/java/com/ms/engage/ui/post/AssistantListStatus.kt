package com.ms.engage.ui.post

/** Where the "post on behalf of" list stands. */
sealed class AssistantListStatus {
    data object Progress : AssistantListStatus()
    data object Empty : AssistantListStatus()
    data class Failed(val msg: String) : AssistantListStatus()
    data class SuccessList(val list: List<ExecutiveUser>) : AssistantListStatus()
}
