package com.ms.engage.model

/**
 * A hidden row, with the properties its callers read.
 */
class HiddenRow {

    constructor(rowID: String?, blocks: String?) {

    }
}
