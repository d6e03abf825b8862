package com.ms.engage.model

/**
 * A formula, with the properties its callers read.
 */
class Formula {

    constructor()
}
