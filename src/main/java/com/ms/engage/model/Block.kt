package com.ms.engage.model

/**
 * A block, with the properties its callers read.
 */
class Block {

    constructor(blockDatas: String?, blockId: String?, blogType: String?, value3: Int?) {

    }
}
