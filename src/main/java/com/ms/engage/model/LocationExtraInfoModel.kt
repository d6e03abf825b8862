package com.ms.engage.model

/**
 * A location extra info model, with the properties its callers read.
 */
class LocationExtraInfoModel {

    var isArray: Boolean = false
    var key: String = ""
    var label: String = ""
    var type: String = ""
    /** A text, or for a people field (isArray) the list of people as maps. */
    var value: Any? = null
    var visibilityInfo: String = ""

    constructor()
}
