package com.ms.engage.model

/**
 * A mango references, with the properties its callers read.
 */
class MangoReferences {

    var referableId: String = ""
    var referableType: String = ""
    var title: String = ""

    constructor()
}
