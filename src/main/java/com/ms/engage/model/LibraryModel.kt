package com.ms.engage.model

/**
 * A library model, with the properties its callers read.
 */
class LibraryModel {

    var canAddLibraryItems: Boolean = false
    var categoryList: Boolean = false
    var govEnabled: Boolean = false
    var governanceModel: Boolean = false
    var iconPropertyEnable: String = ""
    var libraryType: String = ""
    var name: String = ""
    var viewMode: String = ""

    constructor(value0: String?, value1: String?, value2: String?, value3: Boolean?) {

    }
}
