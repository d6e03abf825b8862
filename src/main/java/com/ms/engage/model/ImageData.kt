package com.ms.engage.model

/**
 * A image data, with the properties its callers read.
 */
class ImageData {

    constructor(value0: String?, layoutConstant: String?, dimen: String?, imageData: String?, filenameIMAGE: String?, value5: Boolean?) {

    }
}
