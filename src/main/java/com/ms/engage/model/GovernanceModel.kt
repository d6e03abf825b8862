package com.ms.engage.model

/**
 * A governance model, with the properties its callers read.
 */
class GovernanceModel : java.io.Serializable {

    var govStatus: String = ""
    var govTime: String = ""
    var govUserImageUrl: String = ""
    var govUserName: String = ""

    constructor()
}
