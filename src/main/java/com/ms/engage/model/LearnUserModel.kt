package com.ms.engage.model

/**
 * A learn user model, with the properties its callers read.
 */
class LearnUserModel {

    var id: String = ""

    constructor()
}
