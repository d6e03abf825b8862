package com.ms.engage.ui

/** Told by the media filter's category list which filter was opened. */
interface MediaFilterListener {
    fun filterClickListener(filterCategoryModel: FilterCategoryModel)
}
