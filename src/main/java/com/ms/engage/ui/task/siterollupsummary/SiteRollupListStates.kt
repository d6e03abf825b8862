package com.ms.engage.ui.task.siterollupsummary
// States of the four roll-up level screens, as their view models emit them.

sealed class SiteRollupCountryListState {
    object Progress : SiteRollupCountryListState()

    object EMPTY : SiteRollupCountryListState()

    data class Failed(val msg: String) : SiteRollupCountryListState()

    /** level: the parent sites (the first is the one shown); children: its child sites. */
    data class Success(val level: ArrayList<LevelDetails>, val children: ArrayList<LevelSummary>) : SiteRollupCountryListState()
}

sealed class SiteRollupRegionListState {
    object Progress : SiteRollupRegionListState()

    object EMPTY : SiteRollupRegionListState()

    data class Failed(val msg: String) : SiteRollupRegionListState()

    /** level: the parent sites (the first is the one shown); children: its child sites. */
    data class Success(val level: ArrayList<LevelDetails>, val children: ArrayList<LevelSummary>) : SiteRollupRegionListState()
}

sealed class SiteRollupDivisionListState {
    object Progress : SiteRollupDivisionListState()

    object EMPTY : SiteRollupDivisionListState()

    data class Failed(val msg: String) : SiteRollupDivisionListState()

    /** level: the parent sites (the first is the one shown); children: its child sites. */
    data class Success(val level: ArrayList<LevelDetails>, val children: ArrayList<LevelSummary>) : SiteRollupDivisionListState()
}

sealed class SiteRollupAreaListState {
    object Progress : SiteRollupAreaListState()

    object EMPTY : SiteRollupAreaListState()

    data class Failed(val msg: String) : SiteRollupAreaListState()

    /** level: the parent sites (the first is the one shown); children: its child sites. */
    data class Success(val level: ArrayList<LevelDetails>, val children: ArrayList<LevelSummary>) : SiteRollupAreaListState()
}
