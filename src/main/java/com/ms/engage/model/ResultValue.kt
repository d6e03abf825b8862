package com.ms.engage.model

/**
 * A result value, with the properties its callers read.
 */
class ResultValue {

    constructor()
}
