package com.ms.engage.ui.uac.viewmodel

/** States of the team-join approvals list of the action center. */
sealed class UACApprovalModuleState {
    data class ShowData(val dataList: ArrayList<UACTeamJoinModel>) : UACApprovalModuleState()
}
