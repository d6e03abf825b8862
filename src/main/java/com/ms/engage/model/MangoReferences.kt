package com.ms.engage.model

/**
 * A mango references, with the properties its callers read.
 */
class MangoReferences {

    var referableType: String = ""
    var title: String = ""

    constructor()
}
