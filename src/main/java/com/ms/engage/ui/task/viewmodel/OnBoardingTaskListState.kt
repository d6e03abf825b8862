package com.ms.engage.ui.task.viewmodel

import com.ms.engage.ui.task.OnBoarding

/** States of the onboarding journey screen, as OnBoardingJourneyViewModel emits them. */
sealed class OnBoardingTaskListState {
    object Progress : OnBoardingTaskListState()

    object Empty : OnBoardingTaskListState()

    data class Error(val msg: String) : OnBoardingTaskListState()

    data class Success(val data: OnBoarding) : OnBoardingTaskListState()

    /** The journey loaded again after a pull to refresh. */
    data class SuccessRefresh(val data: OnBoarding) : OnBoardingTaskListState()
}
