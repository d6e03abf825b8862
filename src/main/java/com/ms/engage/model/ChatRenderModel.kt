package com.ms.engage.model

/**
 * A chat render model, with the properties its callers read.
 */
class ChatRenderModel {

    constructor(value0: String?, message: String?, gotImListener: String?) {

    }
}
