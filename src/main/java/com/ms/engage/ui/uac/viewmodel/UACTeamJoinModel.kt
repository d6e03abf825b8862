package com.ms.engage.ui.uac.viewmodel

/** One pending request to join a team, as listed for the team's approvers. */
data class UACTeamJoinModel(
    val queId: String = "",
    val userId: String = "",
    val userName: String = "",
    val teamId: String = "",
    val teamName: String = ""
)
