package com.ms.engage.model

/**
 * A custom status model, with the properties its callers read.
 */
class CustomStatusModel {

    var category: String = ""
    var clearAfter: String = ""
    var companyNewsHeader: String = ""
    var contentType: String = ""
    var convId: String = ""
    var detailsURL: String = ""
    var downloadUrl: String = ""
    var emoji: String = ""
    var id: String = ""
    var intCategory: String = ""
    var isDND: Boolean = false
    var isDownloaded: Boolean = false
    var isNewVersion: Boolean = false
    var isValidStatus: Boolean = false
    var mLink: String = ""
    var name: String = ""
    var type: String = ""
    var users: String = ""

    constructor()
}
