package com.ms.engage.model

/**
 * A core value, with the properties its callers read.
 */
class CoreValue {

    @JvmField
    var color: String = ""
    @JvmField
    var count: String = ""
    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""

    /** The id, under the name the recognition screens use. */
    val coreValueID: String
        get() = id

    constructor()
}
