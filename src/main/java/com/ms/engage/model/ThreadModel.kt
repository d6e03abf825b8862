package com.ms.engage.model

/**
 * A thread model, with the properties its callers read.
 */
class ThreadModel {

    var transaction: String = ""

    constructor()
}
