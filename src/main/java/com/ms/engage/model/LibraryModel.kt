package com.ms.engage.model

/**
 * A library: its id and name, how its items show (view mode, library type, icon colours), its
 * categories, whether the user may add items, and its governance state.
 */
class LibraryModel {

    var id: String = ""
    var name: String = ""
    var libraryType: String = ""
    var canAddLibraryItems: Boolean = false
    var categoryList: ArrayList<Any> = arrayListOf()
    var govEnabled: Boolean = false
    var governanceModel: GovernanceModel? = null
    var isIconPropertyEnable: Boolean = false
    var viewMode: String = ""

    /** [isIconPropertyEnable] under the name the library screen sets. */
    var iconPropertyEnable: Boolean
        get() = isIconPropertyEnable
        @JvmName("setIconPropertyEnableValue")
        set(value) {
            isIconPropertyEnable = value
        }

    constructor(id: String?, name: String?, libraryType: String?, canAddLibraryItems: Boolean?) {
        this.id = id ?: ""
        this.name = name ?: ""
        this.libraryType = libraryType ?: ""
        this.canAddLibraryItems = canAddLibraryItems ?: false
    }
}
