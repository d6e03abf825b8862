/*
 * Holds one tracker as mutable fields. Every string starts empty and both flags start false, so a
 * new instance needs no null checks.
 */
package com.ms.engage.model

/**
 * A tracker model, with the properties its callers read.
 */
class TrackerModel {

    var category: String = ""
    var companyNewsHeader: String = ""
    var contentType: String = ""
    var convId: String = ""
    var detailsURL: String = ""
    var downloadUrl: String = ""
    var id: String = ""
    var intCategory: String = ""
    var isDownloaded: Boolean = false
    var isNewVersion: Boolean = false
    var mLink: String = ""
    var name: String = ""
    var type: String = ""
    var users: String = ""

    constructor()
}
