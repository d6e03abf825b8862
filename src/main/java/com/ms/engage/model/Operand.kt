package com.ms.engage.model

/**
 * A operand, with the properties its callers read.
 */
class Operand {

    constructor()
}
