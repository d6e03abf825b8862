package com.ms.engage.model

/**
 * A tracker entry field, with the properties its callers read.
 */
class TrackerEntryField {

    var description: String = ""

    constructor()
}
