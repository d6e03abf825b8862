package com.ms.engage.model

import ms.imfusion.collection.MModelVector
import ms.imfusion.model.MModel

/**
 * An award category (id, name): who may receive its awards and its sub awards, found by id.
 */
class AwardCategoryModel : MModel {

    @JvmField
    var recipientPermission: String = ""
    @JvmField
    var subAwards: MModelVector<AwardSubCategoryModel> = MModelVector()

    constructor()
}
