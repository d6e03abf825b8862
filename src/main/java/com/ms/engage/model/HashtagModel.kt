package com.ms.engage.model

/**
 * A hashtag model, with the properties its callers read.
 */
class HashtagModel {

    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""
    var primaryText: String = ""

    constructor()
}
