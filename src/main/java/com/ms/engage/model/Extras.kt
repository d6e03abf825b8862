package com.ms.engage.model

/**
 * A extras, with the properties its callers read.
 */
class Extras {

    constructor(previewSrc: String?, as: String?, as2: String?, as3: String?) {

    }
}
