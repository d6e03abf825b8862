package com.ms.engage.model

/**
 * A gif model, with the properties its callers read.
 */
class GifModel {

    var created: String = ""
    var id: String = ""
    var itemurl: String = ""
    var media: List<Media> = ArrayList()
    var shares: String = ""
    var tags: String = ""
    var url: String = ""

    constructor()
}
