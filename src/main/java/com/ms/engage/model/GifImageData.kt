package com.ms.engage.model

/**
 * A gif image data, with the properties its callers read.
 */
class GifImageData {

    constructor(value0: Int?, arrayOf: String?, preview: String?, value3: String?, value4: Boolean?, giphy: String?) {

    }
}
