package com.ms.engage.widget

// The paged search form of MAToolBar.setSearchBar, under the parameter names Kotlin callers give
// (named arguments need a Kotlin declaration).

/**
 * Adds the search button for a paged search: boundSApiCall gets the text and the page limits,
 * boundClose runs when the search closes, boundRecyclerItemClick when a result is chosen.
 */
fun <T> MAToolBar.setSearchBar(
    boundSApiCall: (searchText: String, startLimit: Int, endLimit: Int) -> Unit,
    boundClose: () -> Unit,
    boundRecyclerItemClick: (T) -> Unit,
    itemList: ArrayList<T>
) {
    setSearchBar(
        MAToolBar.SearchApiCall { searchText, startLimit, endLimit -> boundSApiCall(searchText, startLimit, endLimit) },
        Runnable { boundClose() },
        MAToolBar.SearchItemClick<T> { item -> boundRecyclerItemClick(item) },
        itemList
    )
}
