package com.ms.engage.model

/**
 * An office location model lite, with the properties its callers read.
 */
class OfficeLocationModelLite {

    var id: String = ""
    var name: String = ""

    constructor(id: String?, name: String?) {
        this.id = id ?: ""
        this.name = name ?: ""
    }
}
