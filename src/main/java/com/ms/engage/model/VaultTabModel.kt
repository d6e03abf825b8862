package com.ms.engage.model

/**
 * A vault tab model, with the properties its callers read.
 */
class VaultTabModel {

    var id: String = ""
    var isFolder: Boolean = false
    var name: String = ""

    constructor(value0: String?) {

    }

    constructor(id: String?, name: String?) {
        this.id = id ?: ""
        this.name = name ?: ""
    }
}
