package com.ms.engage.model

/**
 * A share user, with the properties its callers read.
 */
class ShareUser {

    var id: String = ""
    var name: String = ""
    var photo: String = ""

    constructor()
}
