package com.ms.engage.model

/**
 * An alert post template, with the properties its callers read.
 */
class AlertPostTemplate {

    var description: String = ""
    var iconProperties: String = ""
    var imageurl: String = ""
    var name: String = ""

    constructor()
}
