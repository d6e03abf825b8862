package com.ms.engage.model

/**
 * A reactions model, with the properties its callers read.
 */
class ReactionsModel {

    var count: Int = 0
    var id: String = ""
    var label: String = ""
    var reacted: Boolean = false

    constructor(id: String?, label: String?, count: Int?, reacted: Boolean?) {
        this.id = id ?: ""
        this.label = label ?: ""
        this.count = count ?: 0
        this.reacted = reacted ?: false
    }

    /** The reaction's id, so a reaction destructures as (id, emotion name). */
    operator fun component1(): String = id

    /** The reaction's emotion name. */
    operator fun component2(): String = label
}
