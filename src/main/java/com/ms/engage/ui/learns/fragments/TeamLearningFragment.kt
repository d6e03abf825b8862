package com.ms.engage.ui.learns.fragments

import com.ms.engage.utils.RequestUtility

/** The learning sections of one team (argument projectId). */
class TeamLearningFragment : BaseSectionLearningFragment() {
    override fun sendRequest() {
        RequestUtility.getTeamLearning(listener, arguments?.getString("projectId"))
    }
}
