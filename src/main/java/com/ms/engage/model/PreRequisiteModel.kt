package com.ms.engage.model

/**
 * A course that must be completed before another: its id and name.
 */
class PreRequisiteModel : java.io.Serializable {

    var id: String = ""
    var name: String = ""

    constructor()
}
