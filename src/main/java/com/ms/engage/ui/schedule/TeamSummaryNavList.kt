package com.ms.engage.ui.schedule

/** The screens of the team shift summary sheet: the summary and the members of one activity. */
sealed class TeamSummaryNavList(val route: String) {
    object TeamSummaryNavListUI : TeamSummaryNavList("team_summary")
    object TeamSummaryNavListDetails : TeamSummaryNavList("team_summary_details/")
    object TeamSummaryDetails : TeamSummaryNavList("team_summary_member")
}
