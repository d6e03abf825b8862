package com.ms.engage.model

import com.ms.engage.Cache.EngageMMessage

/**
 * A upload transaction, with the properties its callers read.
 */
class UploadTransaction {

    constructor(value0: Int?, params: Array<String>?, adapter: Any?, attachmentMessage: EngageMMessage?) {

    }
}
