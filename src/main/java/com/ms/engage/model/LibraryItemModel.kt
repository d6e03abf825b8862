package com.ms.engage.model

/**
 * A library item model, with the properties its callers read.
 */
class LibraryItemModel {

    var attachmentID: String = ""
    var fileType: String = ""
    var mLink: String = ""

    constructor()
}
