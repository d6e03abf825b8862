package com.ms.engage.model

import ms.imfusion.model.MModel

/**
 * An award of a category (id, name), with its picture, text and points.
 */
class AwardSubCategoryModel : MModel {

    @JvmField
    var attachment_url: String = ""
    @JvmField
    var description: String = ""
    @JvmField
    var gamificationPoints: String = ""
    @JvmField
    var rewardPoints: String = ""

    constructor()
}
