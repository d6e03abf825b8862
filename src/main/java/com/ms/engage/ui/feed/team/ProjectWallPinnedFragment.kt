package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the team's pinned feeds (request 498). */
class ProjectWallPinnedFragment : ProjectWallTabFragment(498) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallPinnedStatusTypeRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
