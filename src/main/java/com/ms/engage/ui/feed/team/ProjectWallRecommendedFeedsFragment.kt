package com.ms.engage.ui.feed.team

import com.ms.engage.utils.RequestUtility

/** The team wall's recommended feeds (request 701), shown in place of the tabs. */
class ProjectWallRecommendedFeedsFragment : ProjectWallTabFragment(701) {
    override fun sendTabRequest(projectId: String, teamType: Int, offset: Int, updatedFrom: String) {
        RequestUtility.sendRecommendedFeedForTeamRequest(getParentActivity(), offset > 0, "", updatedFrom, projectId)
    }
}
