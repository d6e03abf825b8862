package com.ms.engage.model

/**
 * A post promotion model, with the properties its callers read.
 */
class PostPromotionModel {

    var id: String = ""
    var lastPublishedOn: String = ""

    constructor(id: String?, value1: String?, value2: String?, value3: String?, value4: String?, value5: String?) {
        this.id = id ?: ""
    }
}
