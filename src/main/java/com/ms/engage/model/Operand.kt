package com.ms.engage.model

/**
 * An operand, with the properties its callers read.
 */
class Operand {

    constructor()
}
