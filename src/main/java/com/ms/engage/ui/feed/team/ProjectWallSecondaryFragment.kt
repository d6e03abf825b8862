package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the team's secondary feeds (request 401). */
class ProjectWallSecondaryFragment : ProjectWallTabFragment(401) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallSecondaryStatusTypeRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
