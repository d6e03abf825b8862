package com.ms.engage.model

/**
 * A learn user model, with the properties its callers read.
 */
class LearnUserModel : java.io.Serializable {

    var id: String = ""
    var name: String = ""
    var profileImg: String = ""

    constructor()
}
