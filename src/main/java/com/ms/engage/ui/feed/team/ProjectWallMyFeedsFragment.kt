package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the user's own feeds in the team (request 590). */
class ProjectWallMyFeedsFragment : ProjectWallTabFragment(590) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallMyFeedsRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
