package com.ms.engage.model

/**
 * A block data, with the properties its callers read.
 */
class BlockData {

    constructor(value0: String?, value1: String?, value2: Boolean?, mediaData: String?) {

    }
}
