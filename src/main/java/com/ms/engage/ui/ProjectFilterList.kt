package com.ms.engage.ui

/**
 * The projects of one category, opened from a link (/user/project?category_id=, extra
 * "prjCatFilter"): the projects screen without its search bar, its category taken from the link
 * and not kept as the user's choice.
 */
class ProjectFilterList : ProjectListViewKt() {

    override fun setFilterCatId(selectedCategoryID: String?) {
        setFilterCatIdFromFilter(selectedCategoryID)
    }
}
