package com.ms.engage.model

/**
 * An image data, with the properties its callers read.
 */
class ImageData {

    constructor(value0: String?, layoutConstant: String?, dimen: String?, imageData: String?, filenameIMAGE: String?, value5: Boolean?) {

    }
}
