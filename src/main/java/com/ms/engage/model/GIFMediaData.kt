package com.ms.engage.model

/**
 * A gifmedia data, with the properties its callers read.
 */
class GIFMediaData {

    constructor(imageData: String?, blockId: String?, value2: String?) {

    }
}
