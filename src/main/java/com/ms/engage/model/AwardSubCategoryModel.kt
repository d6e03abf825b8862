package com.ms.engage.model

/**
 * An award sub category model, with the properties its callers read.
 */
class AwardSubCategoryModel {

    @JvmField
    var attachment_url: String = ""
    @JvmField
    var description: String = ""
    @JvmField
    var gamificationPoints: String = ""
    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""
    @JvmField
    var rewardPoints: String = ""

    constructor()
}
