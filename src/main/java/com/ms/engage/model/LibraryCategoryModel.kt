/*
 * Holds a library category's display data and translation state.
 */
package com.ms.engage.model

data class LibraryCategoryModel (
    val id: String,
    val name: String,
    val imageUrl: String,
    val description: String,
    var libraryItemsCount: Int = 0,
    var isShowingTranslatedlText: Boolean = false,
    var translatedName: String = ""
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * with an empty list.
     */
    var itemList: ArrayList<LibraryItemModel> = ArrayList()
}
