package com.ms.engage.model

/**
 * A skill model, with the properties its callers read.
 */
class SkillModel {

    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""

    constructor(id: String?, name: String?) {
        this.id = id ?: ""
        this.name = name ?: ""
    }
}
