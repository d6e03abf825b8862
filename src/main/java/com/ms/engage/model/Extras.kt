package com.ms.engage.model

/**
 * An extras, with the properties its callers read.
 */
class Extras {

    constructor(previewSrc: String?, value1: String?, value2: String?, value3: String?) {

    }
}
