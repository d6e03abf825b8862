package com.ms.engage.model

/**
 * A clear after, with the properties its callers read.
 */
class ClearAfter {

    constructor()
}
