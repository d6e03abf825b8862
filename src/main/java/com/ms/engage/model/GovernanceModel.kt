package com.ms.engage.model

/**
 * A governance model, with the properties its callers read.
 */
class GovernanceModel {

    var govStatus: String = ""
    var govTime: String = ""
    var govUserImageUrl: String = ""
    var govUserName: String = ""

    constructor()
}
