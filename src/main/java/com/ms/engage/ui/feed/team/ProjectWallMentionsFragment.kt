package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the team's feeds that mention the user (request 402). */
class ProjectWallMentionsFragment : ProjectWallTabFragment(402) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallMentionTypeRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
