package com.ms.engage.ui

/**
 * The groups of one category, opened from a link (extra "prjCatFilter"): the groups screen without
 * its search bar, its category taken from the link and not kept as the user's choice.
 */
class GroupFilterList : GroupListViewKt() {

    override fun setFilterCatId(selectedCategoryID: String?) {
        setFilterCatIdFromFilter(selectedCategoryID)
    }
}
