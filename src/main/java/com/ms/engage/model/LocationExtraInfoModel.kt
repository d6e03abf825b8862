package com.ms.engage.model

/**
 * A location extra info model, with the properties its callers read.
 */
class LocationExtraInfoModel {

    var isArray: Boolean = false
    var key: String = ""
    var label: String = ""
    var type: String = ""
    var value: String = ""
    var visibilityInfo: String = ""

    constructor()
}
