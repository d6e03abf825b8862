package com.ms.engage.model

/**
 * An approval user, with the properties its callers read.
 */
class ApprovalUser {

    var audianceType: Boolean = false
    var icon: Boolean = false
    var name: String = ""

    constructor()
}
