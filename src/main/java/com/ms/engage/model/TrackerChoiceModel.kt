package com.ms.engage.model

/**
 * A tracker choice model, with the properties its callers read.
 */
class TrackerChoiceModel {

    var id: String = ""
    var name: String = ""
    var selected: Boolean = false

    constructor()
}
