package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the team's primary feeds (request 400). */
class ProjectWallPrimaryFragment : ProjectWallTabFragment(400) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallPrimaryStatusTypeRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
