package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall tab of the team's unread feeds (request 591). */
class ProjectWallUnreadFragment : ProjectWallTabFragment(591) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendTeamWallUnreadFeedRequest(projectId, teamType, getParentActivity(), offset, updatedFrom)
    }
}
