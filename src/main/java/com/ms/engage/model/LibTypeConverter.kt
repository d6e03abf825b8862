package com.ms.engage.model

/**
 * A lib type converter, with the properties its callers read.
 */
class LibTypeConverter {

    constructor()
}
