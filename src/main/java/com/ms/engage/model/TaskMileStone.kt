package com.ms.engage.model

/**
 * A task mile stone, with the properties its callers read.
 */
class TaskMileStone {

    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""

    constructor()
}
