package com.ms.engage.model

/**
 * An user mention model, with the properties its callers read.
 */
class UserMentionModel {

    @JvmField
    var updatedAt: String = ""

    constructor(user_id: String?, userName: String?, isGroup: Boolean?, updatedAt: String?) {
        this.updatedAt = updatedAt ?: ""
    }
}
