package com.ms.engage.model

/**
 * A post promotion model, with the properties its callers read.
 */
class PostPromotionModel {

    var id: String = ""
    var lastPublishedOn: String = ""

    constructor(id: String?, else: String?, else2: String?, else3: String?, else4: String?, else5: String?) {
        this.id = id ?: ""
    }
}
