package com.ms.engage.ui.task.viewmodel

import com.ms.engage.ui.task.SiteRollUpLinkResponse

/** States of the site roll-up managers sheet, as SiteRollupUsersViewModel emits them. */
sealed class SiteRollupUsersListState {
    object Progress : SiteRollupUsersListState()

    object EMPTY : SiteRollupUsersListState()

    data class Failed(val msg: String) : SiteRollupUsersListState()

    data class Success(val list: ArrayList<SiteRollUpLinkResponse>) : SiteRollupUsersListState()
}
