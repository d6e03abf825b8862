package com.ms.engage.model

/**
 * An approval user, with the properties its callers read.
 */
class ApprovalUser {

    var audianceType: String = ""
    var icon: String = ""
    var name: String = ""

    constructor()
}
