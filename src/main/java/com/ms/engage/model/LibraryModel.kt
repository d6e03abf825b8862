package com.ms.engage.model

/**
 * A library model, with the properties its callers read.
 */
class LibraryModel {

    var canAddLibraryItems: Boolean = false
    var categoryList: ArrayList<Any> = arrayListOf()
    var govEnabled: String = ""
    var governanceModel: String = ""
    var iconPropertyEnable: String = ""
    var libraryType: String = ""
    var name: String = ""
    var viewMode: String = ""

    constructor(value0: String?, value1: String?, value2: String?, canAddLibraryItems: Boolean?) {
        this.canAddLibraryItems = canAddLibraryItems ?: false
    }
}
