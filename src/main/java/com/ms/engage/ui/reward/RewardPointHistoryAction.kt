package com.ms.engage.ui.reward

/** What the reward point history screen asks its view model to do. */
sealed class RewardPointHistoryAction {
    /** Load the first page again (pull to refresh). */
    object FetchData : RewardPointHistoryAction()
}
