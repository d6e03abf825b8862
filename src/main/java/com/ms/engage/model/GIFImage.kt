package com.ms.engage.model

/**
 * A gifimage, with the properties its callers read.
 */
class GIFImage {

    constructor(value0: String?, sdCardPath: String?, sdCardPath2: String?, value3: String?, sdCardPath3: String?, value5: String?) {

    }
}
