package com.ms.engage.model

/**
 * An award category model, with the properties its callers read.
 */
class AwardCategoryModel {

    @JvmField
    var recipientPermission: String = ""
    @JvmField
    var subAwards: String = ""

    constructor()
}
